/*
 * Shows blood glucose records for a date range, one row per day with seven measurement slots.
 * Tapping either date field opens a picker; a valid pick writes the field, re-reads both fields
 * and passes the parsed dates to presenter.dateSelect. The presenter answers through initDate and
 * refreshData, and refreshData refills the list the adapter already holds. setPresenter must run
 * before onResume, since onResume calls start and onDestroy calls destory on it.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.record;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseDayRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.result.BloodGlucoseResultActivity;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;
import fenrolix.com.taxilibrary.view.RecyclerViewHeader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description: 血糖记录
 */
public class BloodGlucoseRecordFragment extends BaseFragment implements BloodGlucoseRecordContract.View {

    private TextView startDateTv;//开始时间
    private TextView endDateTv;//结束时间
    private TextView highTv;//偏高
    private TextView normalTv;//正常
    private TextView lowTv;//偏低
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it is refilled in place and never reassigned.
     */
    private List<BloodGlucoseDayRecordBean> dataList = new ArrayList<>();
    /**
     * Null until setPresenter runs; onResume or a date pick before that would throw a
     * NullPointerException.
     */
    private BloodGlucoseRecordContract.Presenter presenter;

    public BloodGlucoseRecordFragment() {
    }

    public static BloodGlucoseRecordFragment newInstance() {
        return new BloodGlucoseRecordFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_blood_glucose_record;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.index_menu4;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void initView(View mRootView) {

        mRecyclerView = mRootView.findViewById(R.id.recycler_blood_glucose_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mAdapter = new RecyclerViewAdapter(mContext, dataList);
        mRecyclerView.setAdapter(mAdapter);
        RecyclerViewHeader header = RecyclerViewHeader.fromXml(mContext, R.layout.layout_head_bloodglucose_record);
        header.attachTo(mRecyclerView);

        highTv = mRootView.findViewById(R.id.tv_bloodglucose_count_high);
        normalTv = mRootView.findViewById(R.id.tv_bloodglucose_count_normal);
        lowTv = mRootView.findViewById(R.id.tv_bloodglucose_count_low);
        startDateTv = mRootView.findViewById(R.id.tv_day_start);
        endDateTv = mRootView.findViewById(R.id.tv_day_end);

        // Both fields share one picker routine; the clicked field is passed in so the pick is
        // written back into it.
        startDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectView(startDateTv, R.string.select_start_date);
            }
        });
        endDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectView(endDateTv, R.string.select_end_date);
            }
        });

    }

    /**
     * 显示日期选择
     */
    private void showDateSelectView(@NonNull final TextView tv, @StringRes int stringRes) {
        DatePicker picker = new DatePicker(mContext, 0);
        picker.setTitleText(getResources().getString(stringRes));
        // Only years from 2016 through the current year can be chosen.
        picker.setRange(2016, Calendar.getInstance().get(Calendar.YEAR));

        // An empty field preselects today; MONTH is zero-based in Calendar, so one is added to get
        // 1 to 12 (index 2 becomes 3).
        if (TextUtils.isEmpty(tv.getText())) {
            picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        } else {
            // The text is split on hyphens into year, month and day; if there are fewer than three
            // parts or one is not a number, the exception is caught and today is preselected
            // instead.
            String[] birthdayStrs = tv.getText().toString().split("-");
            try {
                picker.setSelectedItem(Integer.valueOf(birthdayStrs[0]), Integer.valueOf(birthdayStrs[1]), Integer.valueOf(birthdayStrs[2]));
            } catch (Exception e) {
                e.printStackTrace();
                picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH) + 1,
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            }
        }

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {

                // Built from the picker's strings as they come; it must parse with
                // DEFAULT_DATE_DAY_OF_MONTH_OF_YEAR below, or the error path runs.
                String str = year + "-" + month + "-" + day;

                Calendar instance = Calendar.getInstance();
                // Month goes back to zero-based; the time of day stays the current time, so
                // picking today is not later than the second getInstance and is accepted.
                instance.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                // A future day only shows an error and leaves the field and the presenter
                // unchanged.
                if (instance.after(Calendar.getInstance())) {
                    showError(getResources().getString(R.string.error_day_select));
                } else {

                    // The field is written before both fields are read, so the new pick is part of
                    // the range sent to the presenter.
                    tv.setText(str);
                    String startDateStr = startDateTv.getText().toString();
                    String endDateStr = endDateTv.getText().toString();

                    // If the other field cannot be parsed, for example while it is still empty,
                    // the error is shown but the picked text stays in its field. The dates are
                    // sent in field order and are not reordered here.
                    try {
                        Date startDate = TimeUtils.DEFAULT_DATE_DAY_OF_MONTH_OF_YEAR.parse(startDateStr);
                        Date endDate = TimeUtils.DEFAULT_DATE_DAY_OF_MONTH_OF_YEAR.parse(endDateStr);
                        presenter.dateSelect(startDate, endDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        showError(getResources().getString(R.string.error_day_select));
                    }

                }

            }
        });

        picker.show();
    }

    @Override
    public void setPresenter(BloodGlucoseRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the data is reloaded each time the screen comes back into view.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public void refreshData(List<BloodGlucoseDayRecordBean> bean, int high, int normal, int low) {

        // Clear and addAll keep the adapter's list instance; bean must not be null, since
        // addAll(null) throws.
        dataList.clear();
        dataList.addAll(bean);
        mAdapter.notifyDataSetChanged();

        // The count is turned into a string first, because setText with a bare int would be read
        // as a string resource id.
        highTv.setText("" + high);
        normalTv.setText("" + normal);
        lowTv.setText("" + low);

    }

    @Override
    public void initDate(Date startDate, Date endDate) {
        startDateTv.setText(TimeUtils.DEFAULT_DATE_DAY_OF_MONTH_OF_YEAR.format(startDate));
        endDateTv.setText(TimeUtils.DEFAULT_DATE_DAY_OF_MONTH_OF_YEAR.format(endDate));
    }

    /**
     * Binds one day per row, sending each of the seven slots through assignment.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private Context mContext;
        private List<BloodGlucoseDayRecordBean> list;

        public RecyclerViewAdapter(Context mContext, List<BloodGlucoseDayRecordBean> list) {
            this.mContext = mContext;
            // A null list is replaced by an empty one, so getItemCount then returns zero; the
            // fragment itself always passes dataList.
            if (list != null) {
                this.list = list;
            } else {
                this.list = new ArrayList<>();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bloodglucose_record, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final BloodGlucoseDayRecordBean bean = getValueAt(position);
            holder.dayTv.setText(bean.getDay());//日期

            //空腹血糖
            assignment(holder.limosisTv, bean.getLimosis());
            //早餐后2小时血糖
            assignment(holder.afterBreakfastTv, bean.getAfterBreakfast());
            //午餐前血糖
            assignment(holder.beforeLunchTv, bean.getBeforeLunch());
            //午餐后2小时血糖
            assignment(holder.afterLunchTv, bean.getAfterLunch());
            //晚餐前血糖
            assignment(holder.beforeSupperTv, bean.getBeforeSupper());
            //晚餐后2小时血糖
            assignment(holder.afterSupperTv, bean.getAfterSupper());
            //睡前血糖
            assignment(holder.beforeSleepTv, bean.getBeforeSleep());

        }

        /**
         * 赋值
         */
        private void assignment(final TextView tv, final BloodGlucoseRecordBean bean) {
            // A missing record, or a glucose value of zero or less, leaves the slot blank.
            if (bean == null || bean.getGlucose() <= 0) {
                tv.setText("");
            } else {
                tv.setText("" + bean.getGlucose());
                // The color comes from the resource given by the record's value scope enum.
                tv.setTextColor(mContext.getResources().getColor(bean.getValueScopeEnum().getColorResource()));
            }

            // The listener is set on every bind, replacing the one from an earlier row; a null
            // slot does nothing on tap, while any non-null record opens the result screen.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        BloodGlucoseResultActivity.showMeasureResultView(mContext, false, bean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Reads straight from the list, so a position outside the list throws.
         */
        public BloodGlucoseDayRecordBean getValueAt(int position) {
            return list.get(position);
        }

        /**
         * Looks up the date view and the seven slot views once per inflated row, so binding reuses
         * them.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            public final TextView dayTv;//日期
            public final TextView limosisTv;//空腹血糖
            public final TextView afterBreakfastTv;//早餐后2小时血糖
            public final TextView beforeLunchTv;//午餐前血糖
            public final TextView afterLunchTv;//午餐后2小时血糖
            public final TextView beforeSupperTv;//晚餐前血糖
            public final TextView afterSupperTv;//晚餐后2小时血糖
            public final TextView beforeSleepTv;//睡前血糖

            public ViewHolder(View view) {
                super(view);
                mView = view;
                dayTv = view.findViewById(R.id.tv_bloodglucose_item_date);
                limosisTv = view.findViewById(R.id.tv_bloodglucose_item_limosis);
                afterBreakfastTv = view.findViewById(R.id.tv_bloodglucose_item_after_breakfast);
                beforeLunchTv = view.findViewById(R.id.tv_bloodglucose_item_before_lunch);
                afterLunchTv = view.findViewById(R.id.tv_bloodglucose_item_after_lunch);
                beforeSupperTv = view.findViewById(R.id.tv_bloodglucose_item_before_supper);
                afterSupperTv = view.findViewById(R.id.tv_bloodglucose_item_after_supper);
                beforeSleepTv = view.findViewById(R.id.tv_bloodglucose_item_before_sleep);
            }
        }

    }

}
