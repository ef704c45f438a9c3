/*
 * Lists scanned thermometers in a four-column grid and returns the ones the user picks. Local
 * "searchDevice" broadcasts pass each found device to the PeripheralPresenter. When the presenter
 * calls showReceivedDevices(), the device is wrapped in a SearchBean, added to datas and redrawn
 * through SearchAdapter. Pressing OK sends the adapter's selected beans back under "CONNECT" with
 * result code 10001 and closes the screen. Both local receivers are registered in onCreate() and
 * removed in onDestroy().
 */
package com.fenretro.inteligentthemometer.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.ui.temperature.device.PeripheralContract;
import com.fenretro.inteligentthemometer.ui.temperature.device.PeripheralPresenter;
import com.fenretro.inteligentthemometer.ui.view.WaterWaveView;
import com.fenretro.temperaturepastelib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TsetSearchActivity extends AppCompatActivity implements PeripheralContract.View {

    @BindView(R.id.peripheral_thermometer_layout)
    RelativeLayout peripheralThermometerLayout;
    /**
     * Declared but never assigned here: ButterKnife.bind()'s return value is not kept.
     */
    Unbinder unbinder;
    @BindView(R.id.water_view)
    WaterWaveView water_view;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private static final String TAG = "ConnectFragment";

    /**
     * Created in onCreate(). setPresenter() can replace it later.
     */
    private PeripheralContract.Presenter mPresenter;

    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind(), or the @BindView fields find no views.
        setContentView(R.layout.activity_tset_search);
        ButterKnife.bind(this);
        mPresenter = new PeripheralPresenter(this,"");
        // The receivers are field initialisers, so they already exist here. Each registration has
        // a matching unregister in onDestroy().
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiverMessage, new IntentFilter("receiveMessage"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiverDevice, new IntentFilter("searchDevice"));


        water_view.setWaveColor(getResources().getColor(R.color.blue_theme_dark));
        water_view.setWaveInfo(150, 3, 5, 10, getResources().getColor(R.color.blue_theme_dark));

        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        // The adapter holds the same datas list that showReceivedDevices() appends to. datas is
        // also a field initialiser, so it is non-null here despite being declared last.
        adapter = new SearchAdapter(datas,this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SearchBean> selectDevice = adapter.getSelectDevice();
                Intent intent = new Intent();
                // The cast needs getSelectDevice() to return an ArrayList.
                intent.putParcelableArrayListExtra("CONNECT", (ArrayList<? extends Parcelable>) selectDevice);
                setResult(10001,intent);
                Log.e("------------------","selectdevice       "+selectDevice.toString());
                finish();
            }
        });

        adapter.setOnItemClick(new SearchAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onConnect(int pos) {

            }

            @Override
            public void onCancelConnect(int pos) {

            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // start() runs on each resume, not only on first creation.
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverMessage);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverDevice);
        super.onDestroy();
    }

    @Override
    public void sendMessageToDevice(MyBleBluetoothDevice device, String commandType) {

    }

    @Override
    public void showHomePage() {

    }

    /**
     * 连接选项卡信息显示
     *
     * @param device
     */
    @Override
    public void showDeviceInfo(MyBleBluetoothDevice device) {
        if (device != null) {


            // Connected, not-connected and connecting statuses all refresh the checkmark the same
            // way. Any other status leaves the layout unchanged.
            if (device.getmConnectStatus().equals("已连接")) {
                UpdateLayoutItem(device);
            } else if (device.getmConnectStatus().equals("未连接")) {
                UpdateLayoutItem(device);
            }else if(device.getmConnectStatus().equals("连接中")) {
                UpdateLayoutItem(device);
            }

        }

    }

    @Override
    public void showReceivedDevices(MyBleBluetoothDevice device, boolean bIsFirst) {

        // Devices are appended without a duplicate check, so a device reported twice appears twice
        // in the grid.
        SearchBean bean = new SearchBean(device.getmDeviceName());
        bean.setDevice(device);
        datas.add(bean);
        adapter.notifyDataSetChanged();

    }

    /**
     * Only direct LinearLayout children of the thermometer layout are checked. Each child needs
     * both tv_device and iv_select.
     */
    private void UpdateLayoutItem(MyBleBluetoothDevice device) {

        if (peripheralThermometerLayout == null) {
            LogUtil.e(TAG, "UpdateLayoutItem peripheralThermometerLayout is null");
            return;
        }
        int count = peripheralThermometerLayout.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = peripheralThermometerLayout.getChildAt(i);

            if (view instanceof LinearLayout) {
                TextView tv_name = (TextView) view.findViewById(R.id.tv_device);
                ImageView image = (ImageView) view.findViewById(R.id.iv_select);
                // Shows the check icon on the row whose name matches and hides the rest. INVISIBLE
                // keeps their space, so rows don't shift.
                if (tv_name.getText().toString().equals(device.getmDeviceName())) {
                    image.setVisibility(View.VISIBLE);
                }else {
                    image.setVisibility(View.INVISIBLE);
                }
            }
        }


    }

    @Override
    public void setPresenter(PeripheralContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private BroadcastReceiver receiverMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


        }
    };


    private BroadcastReceiver receiverDevice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // The device arrives under "KEY_DEVICE". A null extra is still passed on to the
                // presenter.
                MyBleBluetoothDevice device = intent.getParcelableExtra("KEY_DEVICE");
                mPresenter.findDevice(device);
            }

        }
    };
    private List<SearchBean> datas = new ArrayList<>();



}
