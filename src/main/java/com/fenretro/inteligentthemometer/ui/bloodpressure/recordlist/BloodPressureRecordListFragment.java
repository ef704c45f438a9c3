/*
 * Shows a member's blood pressure records as a list that loads further pages when the user reaches
 * the bottom. The scroll listener sets isLoading and asks the presenter for data, and each
 * presenter callback (refreshData, showLoadDataError, noMoreData) clears isLoading so the next
 * bottom reach can load again. The presenter passes the whole accumulated list each time. The
 * nested adapter copies that list, flags month header rows and normal readings, and appends a
 * footer row when it holds more than 20 records, until hideFooter removes it.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.StatusBarCompat;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

public class BloodPressureRecordListFragment extends BaseFragment implements BloodPressureRecordListContract.View {

    private BloodPressureRecordListContract.Presenter mPresenter;
    private RecyclerViewAdapter mAdapter;
    /**
     * True while a page request is outstanding; it blocks repeat requests from further scroll
     * events until a view callback resets it.
     */
    private boolean isLoading;

    private FamilyUserBean mUserBean;

    public BloodPressureRecordListFragment() {
    }

    /**
     * Stores the member under the same "FamilyUserBean" key that onCreate reads back from the
     * arguments.
     */
    public static BloodPressureRecordListFragment newInstance(FamilyUserBean mUserBean) {
        BloodPressureRecordListFragment fragment = new BloodPressureRecordListFragment();
        Bundle args = new Bundle();
        args.putParcelable("FamilyUserBean", mUserBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserBean = getArguments().getParcelable("FamilyUserBean");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_bloodpressure_recordlist;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.all_record;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void initView(View mRootView) {
        StatusBarCompat.compat(mContext, Color.BLACK);
        RecyclerView mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_bloodpressure_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter refills this list in refreshData; it starts empty, so the first rows come
        // from the presenter.
        mAdapter = new RecyclerViewAdapter(mContext, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads when the last visible row is the adapter's last row. Example: 25 records
                // plus the footer give 26 items, so seeing position 25 triggers a load. With an
                // empty adapter, findLastVisibleItemPosition returns -1
                // (RecyclerView.NO_POSITION), and -1 + 1 == 0 also matches.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if ((lastVisibleItemPosition + 1 == mAdapter.getItemCount()) && !isLoading) {
                    isLoading = true;
                    mPresenter.getData();
                }
            }
        });
    }

    @Override
    public void setPresenter(BloodPressureRecordListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's start fetches only on its first call, so returning to this screen does
        // not reload or duplicate pages.
        mPresenter.start();
    }

    @Override
    public void refreshData(List<BloodPressureBean> list) {
        // Receives the full accumulated list, not just the new page, so the adapter replaces its
        // contents rather than appending.
        isLoading = false;
        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
        mAdapter.refreshData(list);
    }

    @Override
    public void showLogin() {
        getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
    }

    @Override
    public void showLoadDataError(String error) {
        isLoading = false;
        // The footer is hidden only when rows exist; hideFooter itself does nothing unless the
        // footer is currently counted.
        if (mAdapter.getItemCount() > 0) {
            mAdapter.hideFooter();
        }
        ToastUtils.showLong(error);
    }

    @Override
    public void noMoreData(boolean isShow) {
        isLoading = false;
        if (mAdapter.getItemCount() > 0) {
            try {
                mAdapter.hideFooter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isShow is true when the server returned an empty page and false when the presenter
        // already knew no pages remain, so the toast shows only for the empty page.
        if (isShow) {
            ToastUtils.show(getResources().getString(R.string.no_more_data));
        }
    }

    @Override
    public void finish() {
        // getActivity returns null once the fragment is detached, which can happen before a
        // network callback arrives.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * One row per record, plus a trailing footer row when there are more than 20 records, until
     * hideFooter is called.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;

        /**
         * Both formats use Locale.CHINA and the default time zone. FORMAT_MONTH supplies the
         * header text and also decides the month boundaries in refreshData.
         */
        public static final SimpleDateFormat FORMAT_MONTH = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        public static final SimpleDateFormat FORMAT_DAY_TIME = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        private List<BloodPressureBean> list;

        /**
         * Set by hideFooter to drop the footer from getItemCount; refreshData clears it so the
         * footer can come back with new data.
         */
        private boolean footerHidden;

        private Context mContext;


        public RecyclerViewAdapter(Context mContext, List<BloodPressureBean> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType yields only TYPE_ITEM or TYPE_FOOTER, so one of the two branches
            // assigns the holder.
            ItemViewHolder holder = null;
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bloodpressure_list, parent, false);
                holder = new ItemViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_foot, parent, false);
                // FootViewHolder extends ItemViewHolder so both row kinds fit the adapter's single
                // holder type.
                holder = new FootViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Footer rows carry no record, and their text view fields are never read.
            if (holder instanceof FootViewHolder) {
                // no-op
            } else {
                BloodPressureBean bean = getValueAt(position);
                // The month header shows only on rows flagged in refreshData. The else branch
                // hides and clears it because recycled holders keep the text of earlier rows.
                if (bean.isMonthFrist()) {
                    holder.monthTv.setVisibility(View.VISIBLE);
                    holder.monthTv.setText(FORMAT_MONTH.format(new Date(bean.getCreateTime())));
                } else {
                    holder.monthTv.setVisibility(View.GONE);
                    holder.monthTv.setText("");
                }
                // getCreateTime is used as epoch milliseconds for java.util.Date.
                holder.timeTv.setText(FORMAT_DAY_TIME.format(new Date(bean.getCreateTime())));
                // isNormal comes from refreshData, which requires all three readings to be in
                // range at once.
                if (bean.isNormal()) {
                    holder.statusTv.setText(mContext.getResources().getString(R.string.index) + "  " + mContext.getResources().getString(R.string.normal));
                    holder.statusTv.setTextColor(Color.parseColor("#4D4D4D"));
                } else {
                    holder.statusTv.setText(mContext.getResources().getString(R.string.index) + "  " + mContext.getResources().getString(R.string.not_normal));
                    holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.theme));
                }
                holder.heartRateTv.setText(mContext.getResources().getString(R.string.heart) + "  " + bean.getHeartRate() + "bmp");
                holder.systolicTv.setText(mContext.getResources().getString(R.string.systolic) + "  " + bean.getSystolic() + "mmHg");
                holder.diastolicTv.setText(mContext.getResources().getString(R.string.diastolic) + "  " + bean.getDiastolic() + "mmHg");
                // Each value is coloured on its own, using the same inclusive ranges as
                // refreshData: heart rate 60 to 100, systolic 90 to 140, diastolic 60 to 90.
                // Example: 150 systolic with 80 diastolic and heart rate 72 gives only the
                // systolic text the theme colour.
                if (bean.getHeartRate() <= 100 && bean.getHeartRate() >= 60) {
                    holder.heartRateTv.setTextColor(Color.parseColor("#4D4D4D"));
                } else {
                    holder.heartRateTv.setTextColor(mContext.getResources().getColor(R.color.theme));
                }
                if (bean.getSystolic() <= 140 && bean.getSystolic() >= 90) {
                    holder.systolicTv.setTextColor(Color.parseColor("#4D4D4D"));
                } else {
                    holder.systolicTv.setTextColor(mContext.getResources().getColor(R.color.theme));
                }
                if (bean.getDiastolic() <= 90 && bean.getDiastolic() >= 60) {
                    holder.diastolicTv.setTextColor(Color.parseColor("#4D4D4D"));
                } else {
                    holder.diastolicTv.setTextColor(mContext.getResources().getColor(R.color.theme));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the footer only when getItemCount counts one more row than the
            // list holds.
            return (getItemCount() > list.size() && position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // Example: 20 records give 20 rows, while 21 records give 22 rows with the footer
            // last, until footerHidden is set.
            return (list.size() <= 20 || footerHidden) ? list.size() : list.size() + 1;
        }

        public BloodPressureBean getValueAt(int position) {
            return list.get(position);
        }

        public void hideFooter() {
            if (getItemCount() > list.size()) {
                footerHidden = true;
                // The footer sits at index list.size(), just after the last record.
                notifyItemRemoved(list.size());
            }
        }

        public void refreshData(List<BloodPressureBean> list) {
            // Clears and refills the adapter's own list, so the list object passed in is not kept.
            this.list.clear();
            if (list != null) {
                this.list.addAll(list);
                int size = list.size();
                if (size > 0) {
                    // Month flags compare each record's formatted month with the previous
                    // record's, in the given order. The first record gets a header, and records in
                    // months A, A, B get true, false, true. The flags are set on the bean objects
                    // themselves, which the presenter's list also holds.
                    BloodPressureBean bean = list.get(0);
                    bean.setMonthFrist(true);
                    String last = FORMAT_MONTH.format(new Date(bean.getCreateTime()));
                    if (size > 1) {
                        for (int i = 1; i < list.size(); i++) {
                            BloodPressureBean data = list.get(i);
                            String month = FORMAT_MONTH.format(new Date(data.getCreateTime()));
                            if (!month.equals(last)) {
                                data.setMonthFrist(true);
                            } else {
                                data.setMonthFrist(false);
                            }
                            last = month;
                        }
                    }
                }
                // Marks a reading normal only when all three values are in range, inclusive.
                // Example: 120/80 with heart rate 72 is normal, but 120/95 is not.
                for (BloodPressureBean userBean : list) {
                    if (userBean.getSystolic() <= 140 && userBean.getSystolic() >= 90
                            && userBean.getDiastolic() <= 90 && userBean.getDiastolic() >= 60
                            && userBean.getHeartRate() <= 100 && userBean.getHeartRate() >= 60) {
                        userBean.setNormal(true);
                    }
                }
            }
            // Reset so that a refreshed list of more than 20 records shows the footer again.
            footerHidden = false;
            notifyDataSetChanged();
        }

        /**
         * Holds the record row's text views, looked up once for each inflated row.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView monthTv;
            public final TextView timeTv;
            public final TextView statusTv;
            public final TextView heartRateTv;
            public final TextView systolicTv;
            public final TextView diastolicTv;

            public ItemViewHolder(View view) {
                super(view);
                mView = view;
                monthTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_month);
                timeTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_time);
                statusTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_status);
                heartRateTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_heart);
                systolicTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_systolic);
                diastolicTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_diastolic);
            }
        }

        static class FootViewHolder extends ItemViewHolder {

            public FootViewHolder(View view) {
                super(view);
            }
        }
    }
}
