package com.fenretro.inteligentthemometer.ui.view.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fenretro.inteligentthemometer.R;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Single-choice adapter over medication rows (one map of values per row, shown in key order);
 * clicking a row makes it the selected one and tells the Callback. Serves as the list's click
 * listener too.
 */
public class SingleMedicationChoicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /** told which row the user picked */
    public interface Callback {
        void onSelect(int position, Map<String, Object> item);
    }

    private final Context mContext;
    private List<Map<String, Object>> mObjects;
    private final int mCheckDrawableId;
    private final Callback mCallback;
    private int mSelectItem = -1;

    public SingleMedicationChoicAdapter(Context context, List<Map<String, Object>> objects,
                                        int checkDrawableId, Callback callback) {
        mContext = context;
        mObjects = objects;
        mCheckDrawableId = checkDrawableId;
        mCallback = callback;
    }

    public void refreshData(List<Map<String, Object>> objects) {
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

    /** @return all rows the dialog shows */
    public List<Map<String, Object>> getSetData() {
        return mObjects;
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
    public Map<String, Object> getItem(int position) {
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
        StringBuilder text = new StringBuilder();
        for (Object value : new TreeMap<>(getItem(position)).values()) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(value);
        }
        row.setText(text.toString());
        row.setChecked(position == mSelectItem);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectItem(position);
        if (mCallback != null) {
            mCallback.onSelect(position, getItem(position));
        }
    }
}
