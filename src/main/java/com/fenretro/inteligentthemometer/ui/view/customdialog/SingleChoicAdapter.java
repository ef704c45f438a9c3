package com.fenretro.inteligentthemometer.ui.view.customdialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fenretro.inteligentthemometer.R;

import java.util.List;

/**
 * Single-choice list adapter: each row shows String.valueOf(item) with the given check drawable;
 * clicking a row makes it the only selected one. Serves as the list's click listener too.
 */
public class SingleChoicAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context mContext;
    protected List<T> mObjects;
    private final int mCheckDrawableId;
    private int mSelectItem = -1;

    public SingleChoicAdapter(Context context, List<T> objects, int checkDrawableId) {
        mContext = context;
        mObjects = objects;
        mCheckDrawableId = checkDrawableId;
    }

    public void refreshData(List<T> objects) {
        mObjects = objects;
        mSelectItem = -1;
        notifyDataSetChanged();
    }

    public void clear() {
        if (mObjects != null) {
            mObjects.clear();
        }
        mSelectItem = -1;
        notifyDataSetChanged();
    }

    /** @return the selected row, -1 when none */
    public int getSelectItem() {
        return mSelectItem;
    }

    public void setSelectItem(int selectItem) {
        if (selectItem >= 0 && selectItem < getCount()) {
            mSelectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) View.inflate(mContext, R.layout.item_single_choice, null);
            row.setCheckMarkDrawable(mCheckDrawableId);
        }
        row.setText(rowText(getItem(position)));
        row.setChecked(position == mSelectItem);
        return row;
    }

    /** the text a row shows for its item */
    protected CharSequence rowText(T item) {
        return String.valueOf(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectItem(position);
    }
}
