/*
 * Translates LeProxy broadcast intents into MassagerContract.View calls and issues two server
 * requests. The constructor registers itself with the view, and onBlueToothConnect is then called
 * once per intent. Connection, error and discovery actions map to view callbacks. Data packets are
 * converted to hex and split into battery readings or general data. saveLog and diyAdd send
 * requests whose callbacks do nothing.
 */
package com.fenretro.inteligentthemometer.ui.massager;

import android.content.Intent;

import com.ble.api.DataUtil;
import com.fenretro.inteligentthemometer.ui.massager.command.Command;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;

public class MassagerPresenter implements MassagerContract.Presenter {
    private MassagerContract.View mView;

    public MassagerPresenter(MassagerContract.View view) {
        mView = view;
        // Gives the view its presenter at once, so the view can call back as soon as construction
        // returns.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }


    @Override
    public void onBlueToothConnect(Intent intent) {
        String address;
        // Read before the switch; actions without this extra yield null.
        address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
        // The action must be non-null, since a switch on a null String throws
        // NullPointerException; unmatched actions are ignored.
        switch (intent.getAction()) {
            case ".LeProxy.ACTION_GATT_CONNECTED":
                MyLogUtil.e("ACTION_GATT_CONNECTED");
                break;
            case ".LeProxy.ACTION_GATT_DISCONNECTED":
                MyLogUtil.e("ACTION_GATT_DISCONNECTED");
                mView.onDisconnect();
                break;
            case ".LeProxy.ACTION_CONNECT_ERROR":
                MyLogUtil.e("ACTION_CONNECT_ERROR");
                mView.onError("连接失败");
                break;
            case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                MyLogUtil.e("ACTION_CONNECT_TIMEOUT");
                mView.onError("连接超时");
                break;
            // The view is told of a connection only after services are discovered; GATT_CONNECTED
            // alone just logs.
            case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED":
                MyLogUtil.e("ACTION_GATT_SERVICES_DISCOVERED");
                mView.onConnect(address);
                break;
            case ".LeProxy.ACTION_DATA_AVAILABLE":
                byte[] array = intent.getByteArrayExtra(".LeProxy.EXTRA_DATA");
                String x = DataUtil.byteArrayToHex(array);
                // Any hex string containing the POWER marker is treated as a battery report.
                if (x.contains(Command.POWER)) {
                    LogUtil.save("", "返回—电量", x);
                    MyLogUtil.e("返回的电量---->>>     " + x);
                    // 最后一个字节是电量值
                    String substring = x.substring(x.length() - 2, x.length());
                    mView.showPower(Integer.valueOf(substring, 16));
                } else {
                    MyLogUtil.e("返回的数据---->>>     " + x);
                    mView.onDataRead(x);

                }
                break;
            case ".LeProxy.ACTION_WRITE_DATA":
                // Each completed write passes the device address to sendNext.
                mView.sendNext(address);
                break;
            case ".LeProxy.ACTION_RSSI_AVAILABLE":
                break;
        }
    }

    @Override
    public void saveLog(int logCategory, int logNameFlag, int logUniqueRefId) {
        // Results and errors are both ignored, so callers get no signal of success or failure.
        HttpService.getInstance().saveLog(logCategory, logNameFlag, logUniqueRefId, new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
            }

            @Override
            public void onErrorNetwork(String msg) {
            }
        });
    }

    @Override
    public void diyAdd(int id) {
        // Same fire-and-forget pattern as saveLog, keyed by id.
        HttpService.getInstance().diyUseAdd(id, new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
            }

            @Override
            public void onErrorNetwork(String msg) {
            }
        });
    }

}
