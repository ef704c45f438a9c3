/*
 * Shows blood pressure readings as RecyclerView rows, one per BloodPressureBean. refreshData
 * replaces the list's contents and marks a reading normal when all three values fall inside fixed
 * ranges. onBindViewHolder then shows the time, the normal or not-normal label and each value,
 * colouring in the theme colour any value that is outside its range. The list passed to the
 * constructor is the one that refreshData edits, so it must allow clear and addAll.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;

import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {
    private Context mContext;
    private List<BloodPressureBean> list;
    /**
     * Shared by all instances; Locale.CHINA is fixed, so the output does not follow the device
     * locale.
     */
    public static final SimpleDateFormat FORMAT_DAY_TIME = new SimpleDateFormat("MM-dd HH:mm",
            Locale.CHINA);

    public RecyclerViewAdapter(Context context, List<BloodPressureBean> items) {
        mContext = context;
        list = items;

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bloodpressure_list, parent, false);
         return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        BloodPressureBean bean=getValueAt(position);
        // The row layout's month header is always hidden in this adapter.
        holder.monthTv.setVisibility(View.GONE);
        holder.timeTv.setText(FORMAT_DAY_TIME.format(new Date(bean.getCreateTime())));
        // The label relies on the flag set in refreshData rather than checking the values again.
        if(bean.isNormal()){
            holder.statusTv.setText(mContext.getResources().getString(R.string.index)+"  "+mContext.getResources().getString(R.string.normal));
            holder.statusTv.setTextColor(Color.parseColor("#4D4D4D"));
        }else{
            holder.statusTv.setText(mContext.getResources().getString(R.string.index)+"  "+mContext.getResources().getString(R.string.not_normal));
            holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.theme));
        }
        holder.heartRateTv.setText(mContext.getResources().getString(R.string.heart)+"  "+bean.getHeartRate()+"bmp");
        holder.systolicTv.setText(mContext.getResources().getString(R.string.systolic)+"  "+bean.getSystolic()+"mmHg");
        holder.diastolicTv.setText(mContext.getResources().getString(R.string.diastolic)+"  "+bean.getDiastolic()+"mmHg");
        // Each value is checked on its own against the same bounds that refreshData uses: heart
        // rate 60 to 100, systolic 90 to 140 and diastolic 60 to 90, all inclusive; e.g. systolic
        // 141 is coloured and 140 is not.
        if(bean.getHeartRate()>100 || bean.getHeartRate()<60){
            holder.heartRateTv.setTextColor(mContext.getResources().getColor(R.color.theme));
        }else{
            holder.heartRateTv.setTextColor(Color.parseColor("#4D4D4D"));
        }
        if(bean.getSystolic()>140 || bean.getSystolic()<90){
            holder.systolicTv.setTextColor(mContext.getResources().getColor(R.color.theme));
        }else{
            holder.systolicTv.setTextColor(Color.parseColor("#4D4D4D"));
        }
        if(bean.getDiastolic()>90 || bean.getDiastolic()<60){
            holder.diastolicTv.setTextColor(mContext.getResources().getColor(R.color.theme));
        }else{
            holder.diastolicTv.setTextColor(Color.parseColor("#4D4D4D"));
        }

    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return list.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView monthTv,statusTv, heartRateTv,timeTv,systolicTv,diastolicTv;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            monthTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_month);
            timeTv= (TextView) view.findViewById(R.id.tv_item_bloodpressure_time);
            statusTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_status);
            heartRateTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_heart);
            systolicTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_systolic);
            diastolicTv = (TextView) view.findViewById(R.id.tv_item_bloodpressure_diastolic);

        }

    }

    public BloodPressureBean getValueAt(int position) {
        return list.get(position);
    }

    public void refreshData(List<BloodPressureBean> newValues) {
        // Clearing and notifying first lets the view drop the old rows even when newValues is
        // null, which leaves an empty list.
        list.clear();
        notifyDataSetChanged();
        if (newValues != null) {
            list.addAll(newValues);
            for(BloodPressureBean bean:newValues){
                 // The flag is only ever set to true here; a reading outside any range keeps
                 // whatever flag it already had. E.g. 120/80 with heart rate 72 is marked normal,
                 // while 120/80 with heart rate 55 is not.
                 if(bean.getSystolic()<=140 && bean.getSystolic()>=90
                        && bean.getDiastolic()<=90 && bean.getDiastolic()>=60
                        && bean.getHeartRate()<=100 && bean.getHeartRate()>=60){
                     bean.setNormal(true);
                 }
            }
        }

        notifyDataSetChanged();
    }

}
