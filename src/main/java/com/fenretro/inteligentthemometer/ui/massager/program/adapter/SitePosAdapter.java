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
 * 按摩穴位列表
 */
public class SitePosAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SiteUsePosBean.DwListBean> list;

    public SitePosAdapter(Context context, List<SiteUsePosBean.DwListBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SiteUsePosBean.DwListBean getItem(int position) {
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
        SiteUsePosBean.DwListBean bean = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_site_item_title);
        TextView detail = (TextView) convertView.findViewById(R.id.tv_site_item_detail);
        title.setText(bean.getTitle());
        String text = bean.getZzTitle() + "  " + bean.getDescribe();
        detail.setText(text);
        detail.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
