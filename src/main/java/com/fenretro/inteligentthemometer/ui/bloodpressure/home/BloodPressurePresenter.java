/*
 * Runs the blood pressure home screen's logic for a view that it registers itself with. On start
 * it loads the advertisement list, and it turns Bluetooth broadcast Intents into calls on the
 * view. onBlueToothConnect reads each Intent's action and reports the connected, disconnected,
 * error and timeout states. For data packets it converts the bytes to hex text, and the fields of
 * that text select what the view is told. The view is the only state kept, and every network and
 * Bluetooth callback goes straight to it.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.home;

import android.content.Intent;

import com.ble.api.DataUtil;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.List;

public class BloodPressurePresenter implements BloodPressureContract.Presenter {
    private final String  TAG = getClass().getSimpleName();
    private BloodPressureContract.View mView;

    public BloodPressurePresenter(BloodPressureContract.View view) {
        this.mView = view;
        // Registering with the view here means the view can call start and the other methods
        // without any further wiring.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        getAD();
    }

    @Override
    public void onBlueToothConnect(Intent it) {
        // The progress dialog is dismissed for every action, including data packets and ignored
        // ones such as RSSI updates.
        mView.dismissProgressDialog();
        String address=it.getStringExtra(".LeProxy.EXTRA_ADDRESS");
        switch (it.getAction()) {
            case ".LeProxy.ACTION_GATT_CONNECTED":
                ToastUtils.show(DeviceInfo.mContext.getResources().getString(R.string.is_connecting));
                break;
            case ".LeProxy.ACTION_GATT_DISCONNECTED":
                ToastUtils.show(DeviceInfo.mContext.getResources().getString(R.string.disconnect));
                mView.onError();
                break;
            case ".LeProxy.ACTION_CONNECT_ERROR":
                mView.onError();
                break;
            case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                mView.onError();
                break;
            case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED":
                mView.onConnect(address);
                break;
            case ".LeProxy.ACTION_RSSI_AVAILABLE":
                break;
            case ".LeProxy.ACTION_DATA_AVAILABLE":
                byte[] data = it.getByteArrayExtra(".LeProxy.EXTRA_DATA");
                // The packet is matched as text; the code treats the hex string as space-separated
                // fields, one per byte, so strs[i] stands for byte i.
                String bloodPressureData = DataUtil.byteArrayToHex(data);
                String[] strs = bloodPressureData.split(" ");
                int len = strs.length;
                // Only text that starts with 55 and has at least three fields is examined; field 2
                // picks the kind of packet, and unknown kinds are dropped without notice.
                if (bloodPressureData.startsWith("55")&&len>=3) {
                    // Kind 00 needs at least five fields; a shorter one falls through to the later
                    // checks, which cannot match, so it is ignored.
                    if (len >= 5 && strs[2].equals("00")) {//判断返回包体是否满足条件
                        MyLogUtil.e("\u6536\u5230\u6570\u636e00   " + bloodPressureData);
                        mView.getInfoPackge();
                    }else if( strs[2].equals("02")){//判断返回包体是否满足条件
                        MyLogUtil.e("\u6536\u5230\u6570\u636e02   " + bloodPressureData);
                        // Kind 02 yields a value only when exactly eight fields arrive; fields 5
                        // and 6 form a 16-bit number, high byte first, e.g. 00 7B gives (0<<8)|123
                        // = 123.
                        if(len==8){
                            int value= (Integer.parseInt(strs[5],16)<<8)|Integer.parseInt(strs[6],16);
                            mView.showCurrentData(value);
                        }
                    }else if( strs[2].equals("03")){//判断返回包体
                        MyLogUtil.e("\u6536\u5230\u6570\u636e03   " + bloodPressureData);

                        // Kind 03 needs at least thirteen fields; fields 9 and 10 are joined high
                        // byte first, e.g. 00 78 gives 120, while fields 11 and 12 are single
                        // bytes, e.g. 50 gives 80 and 48 gives 72.
                        if (len >= 13) {
                            int systolic = (Integer.parseInt(strs[9], 16) << 8) | Integer.parseInt(strs[10], 16);//收缩压
                            int diastolic = Integer.parseInt(strs[11], 16);//舒张压
                            int heart = Integer.parseInt(strs[12], 16);//心率

                            mView.refreshData(systolic,diastolic,heart);
                        }
                    }else if( strs[2].equals("05")){//判断返回包体
                        MyLogUtil.e("\u6536\u5230\u6570\u636e05   " + bloodPressureData);
                    }else if( strs[2].equals("EE")){//判断返回包体
                        MyLogUtil.e("\u6536\u5230\u6570\u636eEE   " + bloodPressureData);
                        mView.onError();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getAD() {
        // An empty or null list and both failure callbacks all close the advert area, so each
        // outcome of the request ends in either showAD or closeAD.
        HttpService.getInstance().getAD(4, new NetworkCallback<List<ADBean>>() {
            @Override
            public void onResponse(List<ADBean> object, ResponseCommonParamsBean commonParams) {
                if(object!=null) {
                    if (object.size() <= 0) {
                        mView.closeAD();
                    } else {
                        mView.showAD(object);
                    }
                }else{
                    mView.closeAD();
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mView.closeAD();
            }

            @Override
            public void onErrorNetwork(String errorMsg) {
                mView.closeAD();
            }
        });
    }
}
