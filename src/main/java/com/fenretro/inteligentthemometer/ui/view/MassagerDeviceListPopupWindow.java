/*
 * Full-width popup listing scanned massager devices. The devices field is both the adapter's
 * backing list and the source for click lookups, so setDeviceList refills it in place. A tap
 * passes the matching Device to the listener and closes the popup. Device is a plain holder whose
 * toString supplies each row's text.
 */
package com.fenretro.inteligentthemometer.ui.view;

import android.content.Context;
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
 * 扫描到的按摩仪列表, 点击一项连接
 */
public class MassagerDeviceListPopupWindow extends PopupWindow {

    /**
     * The adapter is built on this very list, so a row's position indexes straight into it.
     */
    private final List<Device> devices = new ArrayList<>();
    private final ArrayAdapter<Device> adapter;
    private OnDeviceClickListener listener;

    public MassagerDeviceListPopupWindow(Context context) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDeviceClick(devices.get(position));
                }
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is set so that outside touches can dismiss the popup; because it is
        // transparent, only the list's white shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDeviceList(List<Device> list) {
        devices.clear();
        // The entries are copied, so later changes to the caller's list do not reach the popup
        // until setDeviceList is called again.
        devices.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(Device device);
    }

    public static class Device {
        private String name;
        private String address;
        private boolean connected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        @Override
        public String toString() {
            // ArrayAdapter labels each row with toString: a connected device named M1 shows as "M1
            // ✓".
            return connected ? name + " ✓" : name;
        }
    }
}
