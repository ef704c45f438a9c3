/*
 * Generic ListView row adapter. Subclasses only say how to get a title and an optional detail from
 * each item; getView inflates lv_site_item only when there is no recycled row and fills both
 * texts.
 */
package com.fenretro.inteligentthemometer.ui.massager.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;

import java.util.List;

/**
 * 部位信息列表的一行 (lv_site_item): 标题 + 说明, 说明为 null 时不显示
 */
public abstract class SiteItemAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> list;

    protected SiteItemAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    protected abstract String getTitle(T bean);

    protected abstract String getDetail(T bean);

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested; getItem itself expects a non-null
        // list.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_site_item, parent, false);
        }
        T bean = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_site_item_title);
        TextView detail = (TextView) convertView.findViewById(R.id.tv_site_item_detail);
        title.setText(getTitle(bean));
        String text = getDetail(bean);
        detail.setText(text);
        // Visibility is reset on every call, so a recycled row whose detail was hidden shows it
        // again when the new item has one.
        detail.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
