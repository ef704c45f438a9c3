/*
 * Shows one day's temperature readings for the current baby as a list, under a header with the
 * day, weekday and date and arrows that step the date back or forward. The presenter sends each
 * list through refreshList, which hands it to the nested adapter; onResume starts the presenter's
 * load-and-repeat cycle and onPause stops it. The starting date comes from the CURRENT_TIME
 * preference. The cropped baby photo and the unit symbol sit in static fields because the static
 * adapter reads them while binding each row.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.db.DbManager;
import com.fenretro.inteligentthemometer.model.BabyInfo;
import com.fenretro.inteligentthemometer.util.MyTimeUtils;
import com.fenretro.inteligentthemometer.util.TempUtil;

import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataRecordFragment extends Fragment implements DataRecordContract.View, ObservableScrollViewCallbacks {
    /**
     * Set by the presenter's constructor through setPresenter; onResume, onPause and the date
     * arrows call it without a null check, so the presenter must exist before the fragment
     * resumes.
     */
    private DataRecordContract.Presenter mPresenter;
    /**
     * Created once in setupRecyclerView; refreshList forwards every new list to it.
     */
    private RecyclerViewAdapter mAdapter;
    private static final String TAG = "TempListFragment";
    @BindView(R.id.recyclerview_templist)
    ObservableRecyclerView mRecyclerView;
    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_time_add)
    ImageView ivTimeAdd;
    @BindView(R.id.iv_time_jian)
    ImageView ivTimeJian;

    /**
     * The date currently shown; the arrows add or subtract one day, and the forward arrow compares
     * it with today so it stops at the current day.
     */
    private Calendar calendar;
    Unbinder unbinder;
    String[] weekNames;
    /**
     * Circular crop of the baby photo, drawn on every row by the adapter; null leaves the row
     * image empty. Being static, it outlives this fragment and is shared by all instances.
     */
    public static Bitmap circlephoto;
    /**
     * Unit symbol read by onBindViewHolder: the Fahrenheit sign converts each reading, anything
     * else prints the stored value with a Celsius sign.
     */
    private static String tempUints;

    public DataRecordFragment() {
    }

    /// Просто возвращает новый экземпляр фрагмента
    public static DataRecordFragment newInstance() {
        return new DataRecordFragment();
    }

    @Override
    public void setPresenter(DataRecordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.refreshTemp();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending refresh so the presenter stops reloading while the fragment is not
        // visible.
        mPresenter.removeTimer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body_temprecord_layout, container, false);
        // Binding must come before initView, which uses the bound views; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // Indexed by DAY_OF_WEEK - 1, so the array needs seven names starting with Sunday, because
        // Calendar.SUNDAY is 1.
        weekNames = getResources().getStringArray(R.array.weeks);
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        tvTitle.setText(getResources().getString(R.string.temp_details));
        ivTitleShare.setVisibility(View.GONE); // 隐藏 share
        ivTitleBack.setBackground(getResources().getDrawable(R.drawable.select_ico_back));

        calendar = Calendar.getInstance();
        // Expected as year, month and day separated by dashes; when absent or empty the calendar
        // stays at today.
        String currentTime = PreferencesUtils.getString("CURRENT_TIME");
        if (!TextUtils.isEmpty(currentTime)) {
            // The month is reduced by one because Calendar months start at 0, so a stored month 3
            // becomes index 2. A value that is not three numeric parts throws here.
            calendar.set(Integer.parseInt(currentTime.split("-")[0]), Integer.parseInt(currentTime.split("-")[1]) - 1, Integer.parseInt(currentTime.split("-")[2]));
        }

        // The header date uses the same dash form, and the arrow handlers later split the header
        // text to get the day number.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tvDay.setText(calendar.get(calendar.DATE) + "");
        tvWeek.setText(weekNames[calendar.get(calendar.DAY_OF_WEEK) - 1]);
        tvMonth.setText(simpleDateFormat.format(calendar.getTime()));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        setupRecyclerView(mRecyclerView);

        // The last user's id in text form is the key for looking up the stored baby record and its
        // photo path.
        String babyname = FamilyUserCache.getInstance().getLastUser().getId() + "";
        if (!TextUtils.isEmpty(babyname)) {
            BabyInfo babyInfo = new BabyInfo();
            babyInfo = DbManager.getInstance(getActivity()).findBabyInfoByName(babyname);
            if (babyInfo != null) {
                // getLoacalBitmap returns null when the file cannot be opened, and then no crop is
                // attempted.
                Bitmap bitmap = getLoacalBitmap(babyInfo.getmBabyPhoto());
                // Cleared when no BabyInfo is found, so an earlier photo does not stay on the
                // rows.
                circlephoto = bitmap != null ? getRoundedCornerBitmap(bitmap) : null;
            } else {
                circlephoto = null;
            }


        }
        // The unit is cached in the static field for the adapter; when none is stored, Celsius is
        // chosen and written back so later reads agree.
        String tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");
        if (!TextUtils.isEmpty(tempuint)) {
            tempUints = tempuint;
        } else {
            tempUints = "℃";
            PreferencesUtils.putString("TEMPERATURE_UINT", tempUints);
        }

    }

    /**
     * Returns a bitmap of the source's full size whose top-left square, sized by the shorter side,
     * is masked to a circle, with everything else transparent. For a 200 by 300 photo the square
     * is 200 by 200 and the radius is sqrt(200*200*2)/2, about 141, more than half the side, so
     * the rounded rectangle becomes a circle.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        int left = 0, top = 0, right = 0, bottom = 0;
        int l = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 以较短的边为边长
        if (l <= h) {
            left = 0;
            right = l;
            top = 0;
            bottom = l;
        } else {
            top = 0;
            bottom = h;
            left = 0;
            right = h;
        }
        final Rect rect = new Rect(left, top, right, bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        int round = (int) (Math.sqrt(right * right * 2.0) / 2.0);

        canvas.drawRoundRect(rectF, round, round, paint);

        // SRC_IN keeps each photo pixel only where the drawn shape already has coverage, so the
        // photo is cut to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Using the same rect as source and destination copies the square unscaled from the
        // top-left corner.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    private void initEvent() {
    }

    private void setupRecyclerView(ObservableRecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);
        // Scroll events from the list go to this fragment's ObservableScrollViewCallbacks methods
        // below.
        recyclerView.setScrollViewCallbacks(this);
        // The adapter starts with an empty list, because its constructor replaces null, and with
        // high and low thresholds of 37.0 and 36.0 until the presenter sends its own through
        // refreshList.
        recyclerView.setAdapter(
                mAdapter = new RecyclerViewAdapter(getActivity(),
                        null,
                        37.0f,
                        36.0f));
    }

    @Override
    public void refreshList(List<TempRecord> lists, float highWarn, float lowWarn) {
        // Replaces all rows and the stored thresholds in one step.
        mAdapter.refreshAll(lists, highWarn, lowWarn);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
        } else if (scrollState == ScrollState.DOWN) {

        }
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap;
        // A missing file yields null, and BitmapFactory also returns null for data it cannot
        // decode; the stream is closed in finally whether or not decoding succeeds.
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, since the view hierarchy is
        // gone.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.iv_menu, R.id.iv_time_add, R.id.iv_time_jian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back closes the whole hosting activity.
                getActivity().finish();
                break;
            case R.id.iv_time_jian:

                // The calendar and the header text are stepped separately: the calendar feeds the
                // weekday, while the text returned by MyTimeUtils.checkOption gives the day number
                // and the date string sent to the presenter, so both must move by the same day.
                calendar.add(calendar.DATE, -1);
                tvWeek.setText(weekNames[calendar.get(calendar.DAY_OF_WEEK) - 1]);
                tvMonth.setText(MyTimeUtils.checkOption("pre", tvMonth.getText().toString()));
                // The day label is the third dash-separated part of the header date.
                tvDay.setText(tvMonth.getText().toString().split("-")[2]);
                // The presenter reloads and sends the list for the new date at once.
                mPresenter.dateChanged(tvMonth.getText().toString());
                // Stops the periodic refresh; the next onResume starts it again for the day
                // picked here.
                mPresenter.removeTimer();
                break;
            case R.id.iv_time_add:
                Calendar calendar1 = Calendar.getInstance();
                // Stepping forward is allowed only while the shown date differs from
                // today's.
                if (calendar.get(Calendar.YEAR) != calendar1.get(Calendar.YEAR)
                        || calendar.get(Calendar.DAY_OF_YEAR) != calendar1.get(Calendar.DAY_OF_YEAR)) {
                    calendar.add(calendar.DATE, 1);
                    tvWeek.setText(weekNames[calendar.get(calendar.DAY_OF_WEEK) - 1]);
                    // Same order as the back arrow: weekday from the calendar, then day label and
                    // reload from the stepped header text.
                    tvMonth.setText(MyTimeUtils.checkOption("next", tvMonth.getText().toString()));
                    tvDay.setText(tvMonth.getText().toString().split("-")[2]);
                    mPresenter.dateChanged(tvMonth.getText().toString());
                    mPresenter.removeTimer();
                }
                break;
            default:
                break;
        }


    }

    /**
     * 适配器
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private Context mContext;
        /**
         * Never null: the constructor replaces null with an empty list, and refreshAll clears and
         * refills this same list.
         */
        private List<TempRecord> itemList; // 保存 温度list
        private float highWarn;
        private float lowWarn;

        public TempRecord getValueAt(int position) {
            // Row positions map directly to list indexes, so the first element is the top row.
            return itemList.get(position);
        }

        public RecyclerViewAdapter(Context mContext, List<TempRecord> itemList, float highWarn, float lowWarn) {
            this.mContext = mContext;
            this.itemList = itemList == null ? new ArrayList<TempRecord>() : itemList;
            this.highWarn = highWarn;
            this.lowWarn = lowWarn;
        }


        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templist, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final TempRecord item = getValueAt(position);

            float temp = item.getTemp(); // 保存 体温

            long timeL = item.getTime(); // 保存 时间
            String timeIndex = String.valueOf(timeL);

            // 1255
            String hourMinutes = timeIndex.substring(timeIndex.length() - 4, timeIndex.length());

            String conhourMinutes = hourMinutes.substring(0, 2);
            conhourMinutes = conhourMinutes + ":";
            conhourMinutes = conhourMinutes + hourMinutes.substring(2, 4);

            // 按温度单位显示
            if (!TextUtils.isEmpty(tempUints)) {
                if (tempUints.equals("℉")) {

                    // Celsius to Fahrenheit: a reading of 37.0 gives 37.0 * 9 / 5 + 32 = 98.6,
                    // printed with one decimal as 98.6℉.
                    double dtemp = (float) (temp * 9 / 5) + 32;

                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    String tempStr = decimalFormat.format(dtemp);
                    holder.middletemp.setText(tempStr + "℉");
                } else {
                    // temp -> string
                    holder.middletemp.setText(temp + "℃");
                }
            }
            holder.middletime.setText(conhourMinutes);
            // All rows share the one static photo; a null value clears the recycled image.
            holder.photo.setImageBitmap(circlephoto);

            //显示不同的颜色
            int iRet = TempUtil.temShowRang(temp);
            if (iRet == TempUtil.GREEN_COLOR) {
                holder.righttempexpalin.setText(R.string.normaltemperature);
                holder.middletemp.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                holder.middletime.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.righttempexpalin.setTextColor(mContext.getResources().getColor(R.color.gray));
                // INVISIBLE rather than GONE keeps the icon's space so the row layout does not
                // shift.
                holder.iv_warning.setVisibility(View.INVISIBLE);
            } else if (iRet == TempUtil.YELLOW_COLOR) {
                holder.righttempexpalin.setText(R.string.lowertemperature);
                holder.middletemp.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.middletime.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.righttempexpalin.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.iv_warning.setVisibility(View.VISIBLE);
            } else if (iRet == TempUtil.ORANGE_RED_COLOR) {
                holder.righttempexpalin.setText(R.string.highertemperature);
                holder.middletemp.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.middletime.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.righttempexpalin.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.iv_warning.setVisibility(View.VISIBLE);
            } else if (iRet == TempUtil.GRAY_COLOR) {
                holder.righttempexpalin.setText(R.string.lowtemp);
                holder.middletemp.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                holder.middletime.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.righttempexpalin.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.iv_warning.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Inserts a record as the new top row and notifies only that insertion.
         */
        public void addData(TempRecord mTempRecord) {
            itemList.add(0, mTempRecord);
            notifyItemInserted(0);
        }


        /**
         * Clears and refills the existing list, then redraws every row; a null list would throw on
         * addAll, and the presenter's paths here always pass a list.
         */
        public void refreshAll(List<TempRecord> list) {
            itemList.clear();
            itemList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Stores the new thresholds before reloading so rows bound afterwards see them.
         */
        public void refreshAll(List<TempRecord> list, float highWarn, float lowWarn) {
            this.highWarn = highWarn;
            this.lowWarn = lowWarn;
            refreshAll(list);
        }

        /**
         * Looks each row view up once when the holder is created, so binding does not search the
         * layout again.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView photo;
            public final TextView middletime;
            public final TextView middletemp;
            public final TextView righttempexpalin;
            public final ImageView iv_warning;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                photo = (ImageView) view.findViewById(R.id.body_temp_rec_item_leftimage);
                iv_warning = (ImageView) view.findViewById(R.id.iv_warning);
                middletime = (TextView) view.findViewById(R.id.body_temp_rec_item_middletime);
                middletemp = (TextView) view.findViewById(R.id.body_temp_rec_item_middlebodytemp);
                righttempexpalin = (TextView) view.findViewById(R.id.body_temp_rec_item_right);
            }


        }
    }


}
