/*
 * Shows a ranked list of program entries in a RecyclerView, followed by one footer row that
 * reports either loading or no more data. The adapter keeps its own copy of the entries;
 * updateData appends to it and clearData empties it, and each then refreshes the whole list.
 * getItemCount adds the footer only when entries exist, and getItemViewType marks the last
 * position as the footer. onBindViewHolder branches on the same rule. Tapping an entry opens the
 * program editor with that entry attached.
 */
package com.fenretro.inteligentthemometer.ui.massager.hotprogram;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.diy.EditProgramActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Filled by copying, so later changes to the caller's list do not reach the adapter.
     */
    List<DIYProgramBean> datas = new ArrayList<>();

    /**
     * Read only when the footer is bound; changing it does not refresh the view by itself.
     */
    private boolean isNoMoreData = false;

    public HotAdapter(Context mContext, List<DIYProgramBean> datas) {
        this.mContext = mContext;
        this.datas.addAll(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 inflates an entry row and any other type inflates the footer, matching the values
        // from getItemViewType.
        return viewType == 0 ? new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_hot_program, parent, false)) : new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.footer_view, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position except the last is an entry: with three entries the count is 4, so
        // positions 0 to 2 give 0 and position 3 gives 1.
        return position < getItemCount() - 1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position < getItemCount() - 1) {
            ViewHolder viewHolder = (ViewHolder) holder;

            final DIYProgramBean bean = datas.get(position);
            int index = bean.getIndex();
            // Ranks 1 to 3 show a medal image instead of the number text; from rank 4 on, the
            // number text is shown and the image is hidden.
            if (index < 4) {
                viewHolder.tvIndex.setVisibility(View.GONE);
                viewHolder.ivIndex.setVisibility(View.VISIBLE);
                if (index == 1) {
                    viewHolder.ivIndex.setImageResource(R.mipmap.icon_no1);
                } else if (index == 2) {
                    viewHolder.ivIndex.setImageResource(R.mipmap.icon_no2);
                } else if (index == 3) {
                    viewHolder.ivIndex.setImageResource(R.mipmap.icon_no3);
                }
            } else {
                viewHolder.tvIndex.setVisibility(View.VISIBLE);
                viewHolder.ivIndex.setVisibility(View.GONE);
            }
            Glide.with(mContext).load(bean.getHeadimgurl()).into(viewHolder.ivHeader);

            // The rank text is set even when it is hidden, so a reused row shows the right number
            // once it is made visible again.
            viewHolder.tvIndex.setText("" + index);


            viewHolder.tvNickName.setText("" + bean.getNickname());
            viewHolder.tvProgramName.setText("" + bean.getName());
            viewHolder.tvHotNum.setText(mContext.getResources().getString(R.string.text_hot) + bean.getCount());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditProgramActivity.class);
                    intent.putExtra("TYPE", 4);
                    // The bean goes into the intent as an extra, so its class must be Parcelable
                    // or Serializable for this putExtra call to compile.
                    intent.putExtra("DIY_BEAN", bean);
                    mContext.startActivity(intent);

                }
            });
        } else {
            FooterViewHolder holder1 = (FooterViewHolder) holder;
            // The footer text and spinner follow the flag as it stands at bind time.
            if (isNoMoreData) {
                holder1.tvTips.setText(mContext.getResources().getString(R.string.no_more_data));
                holder1.progressBar.setVisibility(View.GONE);
            } else {
                holder1.tvTips.setText(mContext.getResources().getString(R.string.loding));
                holder1.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateData(List<DIYProgramBean> datas) {
        this.datas.addAll(datas);
        // A full refresh also rebinds the footer, which is how a flag set just before this call
        // becomes visible.
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            tvProgramName = (TextView) itemView.findViewById(R.id.tv_program_name);
            tvHotNum = (TextView) itemView.findViewById(R.id.tv_hot_num);
            ivIndex = (ImageView) itemView.findViewById(R.id.iv_index);
            // The header image is looked up by the iv_category id.
            ivHeader = (ImageView) itemView.findViewById(R.id.iv_category);
        }

        ImageView ivIndex;
        ImageView ivHeader;
        TextView tvIndex;
        TextView tvNickName;
        TextView tvProgramName;
        TextView tvHotNum;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tvTips;
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvTips = itemView.findViewById(R.id.tv_tips);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    public boolean isNoMoreData() {
        return isNoMoreData;
    }

    /**
     * Sets the flag without notifying; a later updateData or clearData is what rebinds the footer.
     */
    public void setNoMoreData(boolean noMoreData) {
        isNoMoreData = noMoreData;
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, not even the footer; five entries yield six rows.
        return datas.size() == 0 ? 0 : datas.size() + 1;
    }
}
