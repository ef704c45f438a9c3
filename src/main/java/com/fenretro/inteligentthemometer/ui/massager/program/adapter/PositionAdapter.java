/*
 * Binds a list of positions to grid cells that show each name and local image, and turns a tap
 * into navigation. Every tap first records MASSAGE_USE_1 in preferences. It then starts
 * MassagerUseActivity when MyApplication.isSelected() is true and SiteInfoActivity otherwise,
 * handing over the tapped BuweiBean as the POSITION extra.
 */
package com.fenretro.inteligentthemometer.ui.massager.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.MyApplication;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.info.SiteInfoActivity;
import com.fenretro.inteligentthemometer.ui.massager.useinfo.MassagerUseActivity;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.List;

/**
 * 部位宫格. 点击部位: 第一次使用 (按摩页面还没打开) 进入部位介绍 SiteInfoActivity, 否则进入
 * MassagerUseActivity; 同时记下已看过选择部位的引导 (MASSAGE_USE_1).
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.ViewHolder> {

    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private final List<ProgramBean.DataBean.BuweiBean> list;
    private final Context mContext;

    public PositionAdapter(List<ProgramBean.DataBean.BuweiBean> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_position, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProgramBean.DataBean.BuweiBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        // imgRes 0 means no local image, so the default drawable is used.
        holder.ivPosition.setImageResource(bean.getImgRes() != 0 ? bean.getImgRes() : R.drawable.massager_pos_default);
        // A new listener is set on each bind and captures this position's bean, so a recycled cell
        // never opens the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written on every tap, before the destination is chosen.
                PreferencesUtils.putBoolean("MASSAGE_USE_1", true);
                Intent intent = new Intent(mContext, MyApplication.isSelected()
                        ? MassagerUseActivity.class : SiteInfoActivity.class);
                // The whole bean, including its symptom list, is serialized into the intent.
                intent.putExtra("POSITION", bean);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPosition;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every rebind.
            ivPosition = (ImageView) itemView.findViewById(R.id.iv_position);
            tvName = (TextView) itemView.findViewById(R.id.tv_position_name);
        }
    }
}
