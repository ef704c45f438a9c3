package com.fenretro.inteligentthemometer.ui.massager.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;

import java.util.List;

/**
 * 症状列表
 */
public class SiteTypeAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ProgramBean.DataBean.BuweiBean.ZzlistBean> list;

    public SiteTypeAdapter(Context context, List<ProgramBean.DataBean.BuweiBean.ZzlistBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ProgramBean.DataBean.BuweiBean.ZzlistBean getItem(int position) {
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
        ProgramBean.DataBean.BuweiBean.ZzlistBean bean = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_site_item_title);
        TextView detail = (TextView) convertView.findViewById(R.id.tv_site_item_detail);
        title.setText(bean.getTitle());
        String text = null;
        detail.setText(text);
        detail.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
