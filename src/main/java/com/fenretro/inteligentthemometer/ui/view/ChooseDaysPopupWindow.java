/*
 * Drop-down list of strings: the constructor builds a white ListView backed by an ArrayAdapter,
 * setDatas swaps in the items, and a tap reports the row to the listener and then closes the
 * window.
 */
package com.fenretro.inteligentthemometer.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 天数选择下拉框: 列出 setDatas 给的值, 点选一项回调 OnItemSelectListner 并关闭
 */
public class ChooseDaysPopupWindow extends PopupWindow {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private OnItemSelectListner onItemSelectListner;

    public ChooseDaysPopupWindow(Activity activity) {
        super(activity);
        listView = new ListView(activity);
        // The adapter gets its own empty ArrayList, so clear and addAll in setDatas change that
        // list and not the caller's.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the raw row position; the caller maps it back to a value
                // using the list it passed to setDatas.
                if (onItemSelectListner != null) {
                    onItemSelectListner.onItemSelect(parent, view, position, id);
                }
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is a third of the screen height in pixels, so a 1920 px tall screen gives 640
        // px; longer lists scroll inside it.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 3);
        setFocusable(true);
        // Focusable and outside-touchable, with a background set, lets a touch outside or the back
        // key close the window.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setDatas(List<String> datas) {
        adapter.clear();
        adapter.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectListner(OnItemSelectListner listner) {
        onItemSelectListner = listner;
    }

    public interface OnItemSelectListner {
        void onItemSelect(AdapterView<?> parent, View view, int position, long id);
    }
}
