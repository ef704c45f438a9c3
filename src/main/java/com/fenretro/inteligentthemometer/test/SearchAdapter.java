/*
 * Shows a list of SearchBean devices in a RecyclerView, each with its name and a mark when
 * selected. Taps toggle selection, with at most four selected at once. Each tap is reported to the
 * OnItemClick listener, and then onConnect or onCancelConnect follows the new state. getSelect and
 * getSelectDevice read the same select flags that taps change.
 */
package com.fenretro.inteligentthemometer.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenretro.inteligentthemometer.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so select flags set here are visible to the caller.
     */
    private List<SearchBean> datas;
    private Context mContext;
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public SearchAdapter(List<SearchBean> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_connect_device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.device.setText(datas.get(position).getName());
        holder.image.setVisibility(datas.get(position).isSelect() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires on every tap, before the limit check, so it is reported even when the
                // limit rejects the selection. The listener must be set before any tap.
                onItemClick.onItemClick(position);
                if (datas.get(position).isSelect()) {
                    datas.get(position).setSelect(false);
                    onItemClick.onCancelConnect(position);
                } else {
                    // Example: with four already selected, tapping a fifth shows the toast and
                    // returns with flags and views unchanged. Tapping one of the four still
                    // deselects it.
                    if (getSelect() == 4) {
                        Toast.makeText(mContext, "只能选择四个", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    datas.get(position).setSelect(true);
                    onItemClick.onConnect(position);
                }
                // Rebinds every row so the marks match the flags.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Counts selected entries in a full pass, giving 0 for an empty list.
     */
    public int getSelect() {
        int sum = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect()) {
                sum++;
            }
        }
        return sum;
    }

    public List<SearchBean> getSelectDevice() {
        List<SearchBean> result = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect()) {
                result.add(datas.get(i));
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView device;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            device = itemView.findViewById(R.id.tv_device);
            image = itemView.findViewById(R.id.iv_select);
        }
    }


    public interface OnItemClick {
        void onItemClick(int postion);

        void onConnect(int postion);

        void onCancelConnect(int postion);
    }
}
