package com.fenretro.inteligentthemometer.ui.massager.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.SiteUsePosBean;

import java.util.List;

/**
 * 使用方法列表 (频率, 强度)
 */
public class SiteUseAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SiteUsePosBean.FfListBean> list;

    public SiteUseAdapter(Context context, List<SiteUsePosBean.FfListBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SiteUsePosBean.FfListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_site_item, parent, false);
        }
        SiteUsePosBean.FfListBean bean = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_site_item_title);
        TextView detail = (TextView) convertView.findViewById(R.id.tv_site_item_detail);
        title.setText(bean.getZzTitle());
        String text = "频率 " + bean.getPinlv() + "   强度 " + bean.getQiangdu();
        detail.setText(text);
        detail.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
