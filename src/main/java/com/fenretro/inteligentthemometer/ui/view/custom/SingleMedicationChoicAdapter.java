package com.fenretro.inteligentthemometer.ui.view.custom;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.fenretro.inteligentthemometer.ui.view.customdialog.SingleChoicAdapter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Single-choice adapter over medication rows (one map of values per row, shown in key order);
 * clicking a row makes it the selected one and tells the Callback. Serves as the list's click
 * listener too.
 */
public class SingleMedicationChoicAdapter extends SingleChoicAdapter<Map<String, Object>> {

    /** told which row the user picked */
    public interface Callback {
        void onSelect(int position, Map<String, Object> item);
    }

    private final Callback mCallback;

    public SingleMedicationChoicAdapter(Context context, List<Map<String, Object>> objects,
                                        int checkDrawableId, Callback callback) {
        super(context, objects, checkDrawableId);
        mCallback = callback;
    }

    /** @return all rows the dialog shows */
    public List<Map<String, Object>> getSetData() {
        return mObjects;
    }

    @Override
    protected CharSequence rowText(Map<String, Object> item) {
        StringBuilder text = new StringBuilder();
        for (Object value : new TreeMap<>(item).values()) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(value);
        }
        return text;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (mCallback != null) {
            mCallback.onSelect(position, getItem(position));
        }
    }
}
