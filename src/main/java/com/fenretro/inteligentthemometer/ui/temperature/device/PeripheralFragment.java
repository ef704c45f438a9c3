/*
 * Shows up to six Bluetooth devices found for one device style, places them around a wave
 * animation, and lets the user pick one to connect. Found devices come in as "searchDevice" local
 * broadcasts and go to the presenter, which calls back into showReceivedDevices and
 * showDeviceInfo. When a device is chosen, sendMessageToDevice stores it in preferences under the
 * style key and broadcasts "connectBlueDevice". On later scans, showReceivedDevices reads that
 * stored device back to reconnect on its own. Two preference flags decide which first-use guide
 * layouts are visible, and a 10-second timer shows a reminder dialog if no device shows up in
 * time.
 */
package com.fenretro.inteligentthemometer.ui.temperature.device;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.service.BlueConnectService;
import com.fenretro.inteligentthemometer.ui.view.WaterWaveView;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

public class PeripheralFragment extends Fragment implements PeripheralContract.View {
    private static final String TAG = "ConnectFragment";
    Unbinder unbinder;

    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.ll_device_first)
    android.view.View llFirstDevice;
    @BindView(R.id.iv_splash)
    android.view.View ivSplash;
    @BindView(R.id.rl_o)
    android.view.View connectDevice;
    @BindView(R.id.tv_splash)
    android.view.View tvSplash;
    @BindView(R.id.peripheral_thermometer_layout)
    RelativeLayout peripheralThermometerLayout;
    @BindView(R.id.rl_first_scan)
    RelativeLayout rlFirstScan;
    @BindView(R.id.rl_first_scan_complete)
    RelativeLayout rlFirstScanComplete;

    @BindView(R.id.water_view)
    WaterWaveView water_view;

    private PeripheralContract.Presenter mPresenter;
    /**
     * The style is stored in the fragment arguments under "KEY_DEVICE", and onCreate reads it back
     * from there.
     */
    public static PeripheralFragment newInstance(String deviceStyle){
        PeripheralFragment pf = new PeripheralFragment();
        Bundle b = new Bundle();
        b.putString("KEY_DEVICE",deviceStyle);
        pf.setArguments(b);
        return pf;
    }

    @Override
    public void setPresenter(PeripheralContract.Presenter presenter) {
        mPresenter = presenter;
    }
    /**
     * Holds only the 10-second reminder. Both showReceivedDevices and onDestroy clear it.
     */
    private Handler mHandler=new Handler();
    /**
     * Counts the calls to showReceivedDevices. Values 1 to 6 pick a layout slot, and later calls
     * are ignored.
     */
    private int position = 0;

    private String deviceStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reminder is cancelled as soon as the first device is shown, so it only appears after
        // 10 seconds with no results.
        mHandler.postDelayed(new Runnable() {      //10秒内未搜到设备则弹出提示
            @Override
            public void run() {
                showDialog();
            }
        },10000);
        deviceStyle = getArguments().getString("KEY_DEVICE");
        // Both receivers stay registered from here until onDestroy, so broadcasts are handled even
        // while the fragment is not resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverMessage
                , new IntentFilter("receiveMessage"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverDevice
                , new IntentFilter("searchDevice"));
    }
    private void showDialog(){
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.kindlyreminderopenstatus))
                .setPositiveButton(getResources().getString(R.string.tips_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
            .create();
        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending reminder so the dialog cannot be built after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        if(getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverMessage);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverDevice);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a presenter the screen cannot react to scans or clicks, so the hosting activity
        // is finished instead.
        if(mPresenter == null) {
            if(getActivity() != null) {
                getActivity().finish();
            }
        } else {
            mPresenter.start();
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_peripheral_layout1, container, false);
        // Binding has to happen before initView, because initView uses the bound views.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView(){
        tvTitle.setText(getResources().getString(R.string.device_connect));
        ivTitleShare.setVisibility(android.view.View.INVISIBLE);
        ivTitleBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_ico_back));
        connectDevice.setVisibility(android.view.View.GONE);
        ivSplash.setVisibility(android.view.View.GONE);
        tvSplash.setVisibility(android.view.View.GONE);
        water_view.setWaveColor(getResources().getColor(R.color.blue_theme_dark));
        water_view.setWaveInfo(150,3,5,10,getResources().getColor(R.color.blue_theme_dark));
        // If SPLASH_SCAN_DEVICE is unset, only the first-scan guide shows. If it is set, the
        // completion guide shows only until SPLASH_SCAN_DEVICE_COMPLETE is also set.
        // sendMessageToDevice writes both flags.
        if (PreferencesUtils.getBoolean("SPLASH_SCAN_DEVICE",false)){
            rlFirstScan.setVisibility(android.view.View.GONE);
            if (PreferencesUtils.getBoolean("SPLASH_SCAN_DEVICE_COMPLETE",false)){
                rlFirstScanComplete.setVisibility(android.view.View.GONE);
            }else {
                rlFirstScanComplete.setVisibility(android.view.View.VISIBLE);

            }
        }else {
            rlFirstScan.setVisibility(android.view.View.VISIBLE);
            rlFirstScanComplete.setVisibility(android.view.View.GONE);

        }

    }

    private BroadcastReceiver receiverMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {//接收传递过来的消息
            // Every "receiveMessage" broadcast is passed to the presenter unchanged.
            mPresenter.blueToothCallback(intent);
        }
    };
    private BroadcastReceiver receiverDevice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the MyBleBluetoothDevice that PeripheralActivity put under "KEY_DEVICE" and
            // hands it to the presenter.
            if(intent != null) {
                MyBleBluetoothDevice md = intent.getParcelableExtra("KEY_DEVICE");
                mPresenter.findDevice(md);
            }
        }
    };
    /**
     * 发送信息到设备
     * @param device
     * @param messageType
     */
    @Override
    public void sendMessageToDevice(MyBleBluetoothDevice device, String messageType) {
        if(getActivity() != null) {
            Intent intent = new Intent("connectBlueDevice");
            // The device extra uses the style string itself as its key, while the style is also
            // sent under "KEY_DEVICE_STYLE".
            intent.putExtra(deviceStyle, device);
            intent.putExtra("KEY_MESSAGE_TYPE", messageType);
            intent.putExtra("KEY_DEVICE_STYLE", deviceStyle);
            BlueConnectService.getInstance().setDeviceStyle(deviceStyle);
            // Stores the marshalled device under the style key. showReceivedDevices later reads it
            // back with the same key, through getBytes and ParcelableUtil.unmarshall, to reconnect
            // automatically.
            PreferencesUtils.putString(deviceStyle,new String(ParcelableUtil.marshall(device)));
            mPresenter.updateLastDevice(device);
            EventBusUtil.sendStickyEvent(new EventBusEvent<String>(EventType.TYPE_DEVICE_CHANGE));
            MyLogUtil.e("保存设备    "+deviceStyle+"        "+device.getmDeviceName());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            // After the first pick the first-scan guide is hidden for good. The completion guide
            // shows once, and then its flag is set so it stays hidden afterwards.
            PreferencesUtils.putBoolean("SPLASH_SCAN_DEVICE",true);
            rlFirstScan.setVisibility(android.view.View.GONE);
            if (PreferencesUtils.getBoolean("SPLASH_SCAN_DEVICE_COMPLETE",false)){
                rlFirstScanComplete.setVisibility(android.view.View.GONE);
            }else {
                rlFirstScanComplete.setVisibility(android.view.View.VISIBLE);
                PreferencesUtils.putBoolean("SPLASH_SCAN_DEVICE_COMPLETE",true);

            }
        }
    }

    @Override
    public void showHomePage() {
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showDeviceInfo(MyBleBluetoothDevice device) {
        // The selection mark is refreshed only when the status equals one of the three listed
        // strings. A null device or any other status leaves the list unchanged.
        if (device==null){
            return;
        }
        if (device.getmConnectStatus().equals("已连接")) {
            UpdateLayoutItem(device);
            return;
        } else if (device.getmConnectStatus().equals("未连接")) {
            UpdateLayoutItem(device);
            return;
        } else if (device.getmConnectStatus().equals("连接中")) {
            UpdateLayoutItem(device);
            return;
        }
    }
    /**
     * This field is static, so the view-id counter is shared by all instances and keeps growing.
     * Within one screen the ids stay consecutive, which the slot rules rely on.
     */
    private static int iLastTextViewId = 0;
    /**
     * 展示搜到设备列表
     */
    @Override
    public void showReceivedDevices(final MyBleBluetoothDevice device, boolean bIsFirst) {
        // Every call cancels the pending reminder, including calls that are later ignored by the
        // position check.
        mHandler.removeCallbacksAndMessages(null);
        position++;
        Log.i(TAG, "" + position);

        // position has already been incremented, so the seventh device and every later one are
        // dropped.
        if(position > 6) {
            return;
        }
        int iNewTextViewId = iLastTextViewId+1;

        // The item is inflated without a parent. Its layout params come from lp when it is added
        // to peripheralThermometerLayout.
        android.view.View deviceView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_connect_device_item,null);
        TextView mTextView = deviceView.findViewById(R.id.tv_device);
        String deviceName = device.getmDeviceName();
        mTextView.setText(deviceName);
        deviceView.setId(iNewTextViewId);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // On first use, the first device found is also shown in the guide's highlighted entry, and
        // tapping that entry connects the same way as tapping the list item.
        if (!PreferencesUtils.getBoolean("SPLASH_SCAN_DEVICE",false)&&position==1){
            connectDevice.setVisibility(android.view.View.VISIBLE);
            ivSplash.setVisibility(android.view.View.VISIBLE);
            tvSplash.setVisibility(android.view.View.VISIBLE);
            TextView tv = llFirstDevice.findViewById(R.id.tv_device);
            tv.setText(deviceName);
            llFirstDevice.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    mPresenter.connectToDevice(device);
                    // Before connecting, both battery values are reset to "0", and the last power
                    // for the current style is set to -1. Any style other than "KEY_DEVICE_WD11"
                    // resets the WD12 value.
                    PreferencesUtils.putString("BATTERY_WD12", "0");
                    PreferencesUtils.putString("BATTERY_WD11", "0");
                    if (deviceStyle.equals("KEY_DEVICE_WD11")){
                        PreferencesUtils.putFloat("LAST_POWER_WD11",-1);

                    }else {
                        PreferencesUtils.putFloat("LAST_POWER_WD12",-1);
                    }
                }
            });
        }
        // Slots 1 to 3 form a column down from the top center, slots 4 and 5 form a right-aligned
        // column, and slot 6 sits at the bottom center.
        switch (position) {
            case 1:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 2:
                lp.addRule(RelativeLayout.BELOW, iLastTextViewId);
                lp.setMargins(0, 70, 0, 0);

                break;
            case 3:
                lp.addRule(RelativeLayout.BELOW, iLastTextViewId);
                lp.setMargins(0, 70, 0, 0);

                break;
            case 4:
                // With consecutive ids base+1, base+2 and base+3 for the first three items,
                // iLastTextViewId - 2 gives base+1. The fourth item therefore starts under the
                // first one instead of the third.
                lp.addRule(RelativeLayout.BELOW, iLastTextViewId - 2);
                // -1 is RelativeLayout.TRUE, so this turns the right-alignment rule on.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                lp.setMargins(0, 70, 0, 0);

                break;
            case 5:
                lp.addRule(RelativeLayout.BELOW, iLastTextViewId);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                lp.setMargins(0, 70, 0, 0);

                break;
            case 6:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }

        deviceView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Log.i(TAG, "DeviceView" + " OnClickListener " + "tag=" + v.getTag() + ",device=" + device.toString());
                mPresenter.connectToDevice(device);
                MyLogUtil.e("   dianji      "+deviceStyle+"           mPresenter.connectToDevice(device);");
                PreferencesUtils.putString("BATTERY_WD12", "0");
                PreferencesUtils.putString("BATTERY_WD11", "0");
                if (deviceStyle.equals("KEY_DEVICE_WD11")){
                    PreferencesUtils.putFloat("LAST_POWER_WD11",-1);

                }else {
                    PreferencesUtils.putFloat("LAST_POWER_WD12",-1);
                }
            }
        });
        peripheralThermometerLayout.addView(deviceView,lp);
        // The counter is updated only after the view is added, so the next slot's BELOW rule
        // points at this item.
        iLastTextViewId = iNewTextViewId;

        MyLogUtil.e("--------","deviceStyle     "+deviceStyle);
        // Auto-reconnect runs only if a device was saved for this style by sendMessageToDevice. An
        // empty or missing entry skips it.
        String deviceStr = PreferencesUtils.getString(deviceStyle);
        if (!TextUtils.isEmpty(deviceStr)){
            MyBleBluetoothDevice lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(),MyBleBluetoothDevice.CREATOR);
            String otherStr ;
            // Each style looks up the other style's key, so "KEY_DEVICE_WD11" checks WD12 and any
            // other style checks WD11.
            if (deviceStyle.equals("KEY_DEVICE_WD11")){
                otherStr ="KEY_DEVICE_WD12";
            }else {
                otherStr ="KEY_DEVICE_WD11";

            }
            String odeviceStr = PreferencesUtils.getString(otherStr,null);
            if (!TextUtils.isEmpty(odeviceStr)){
                MyBleBluetoothDevice otherDevice = ParcelableUtil.unmarshall(odeviceStr.getBytes(),MyBleBluetoothDevice.CREATOR);
                // If both styles saved a device with the same name, the function returns without
                // reconnecting, so one device is not claimed by both styles.
                if (lastDevice.getmDeviceName().equals(otherDevice.getmDeviceName())){
                    return;
                }
            }
            MyLogUtil.e("-------","lastDevice    "+lastDevice.getmDeviceName()+"     device      "+deviceName);
            // Connects again only when this scan result has the saved name and its status equals
            // the first of the status strings checked in showDeviceInfo. An empty status never
            // matches.
            if (lastDevice.getmDeviceName().equals(deviceName)&&(!TextUtils.isEmpty(device.getmConnectStatus()))
                    &&(device.getmConnectStatus().equals("已连接"))){
                MyLogUtil.e("     默认    "+deviceStyle+"           mPresenter.connectToDevice(device);");
                mPresenter.connectToDevice(device);
            }
        }

    }
    /**更新列表中各设备item的选中标记
     *
     * @param device
     */
    private void UpdateLayoutItem(MyBleBluetoothDevice device) {
        // A null layout means the views are already unbound, so the screen is closed instead of
        // updating the list.
        if(peripheralThermometerLayout == null) {
            if(getActivity() != null) {
                getActivity().finish();
            }
            LogUtil.e(TAG,"UpdateLayoutItem peripheralThermometerLayout is null");
            return;
        }
        int count = peripheralThermometerLayout.getChildCount();
        for(int i=0;i<count;i++){
            android.view.View view = peripheralThermometerLayout.getChildAt(i);

            // Only LinearLayout children are checked for tv_device and iv_select. Other children
            // are skipped.
            if(view instanceof LinearLayout){

                TextView tv_name = (TextView) view.findViewById(R.id.tv_device);

                ImageView image = (ImageView) view.findViewById(R.id.iv_select);

                // Items are matched by the displayed name, so every item showing the device's name
                // gets the mark and all others lose it.
                if(tv_name.getText().toString().equals(device.getmDeviceName())){
                    image.setVisibility(android.view.View.VISIBLE);
                }else{
                    image.setVisibility(android.view.View.INVISIBLE);
                }
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here clears the bound views, which is the null case UpdateLayoutItem checks
        // for.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.iv_first_back})
    public void onViewClicked(android.view.View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_first_back:
                getActivity().finish();
                break;
        }
    }
}
