/*
 * Fetches the ad description from the server, decides whether to show it, and runs the skip
 * countdown for the ad screen. The view receives the image path and the link. It is sent straight
 * to the home screen when the response is null, empty, malformed or flagged off, or when the
 * request fails. The countdown is a self-reposting runnable on a Handler bound to the thread that
 * creates the presenter, and it sends one message per second. onResume starts it, and onDestroy
 * clears every pending callback and message.
 */
package com.fenretro.inteligentthemometer.ui.ad.homead;

import android.os.Handler;
import android.os.Message;

import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdPresenter implements Contract.Presenter {

    private Contract.View mView;

    /**
     * Seconds left on the countdown. It is replaced by the server's showTime before the image is
     * requested.
     */
    private int m = 10;

    private Runnable r;
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each tick shows m and then decrements it, so m reaching -1 means zero has
                    // already been shown. With showTime 3 the label reads 3, 2, 1, 0, and the
                    // fifth tick opens the home screen.
                    if (m < 0) {
                        mView.startHomeActivity();
                        mHandle.removeCallbacksAndMessages(null);
                    } else {
                        mView.setTime(m);
                        m--;
                    }
                    break;
            }

        }
    };

    public HomeAdPresenter(Contract.View view) {
        mView = view;
        mView.setPresenter(this);
        r = new Runnable() {
            @Override
            public void run() {
                mHandle.sendEmptyMessage(0);
                // Reposts itself one second later, so the first message goes out as soon as
                // onResume posts the runnable.
                mHandle.postDelayed(this, 1000);
            }
        };
    }

    @Override
    public void getADIamge() {

        HttpService.getInstance().getAD(1, new NetworkCallback<String>() {
            @Override
            public void onResponse(String object, ResponseCommonParamsBean commonParams) {
                if (object == null) {
                    mView.startHomeActivity();
                } else {
                    MyLogUtil.e("广告---------" + object);
                    try {
                        JSONArray array = new JSONArray(object);
                        if(array.length()>0) {
                            JSONObject jo = array.getJSONObject(0);
                            String picLink = jo.getString("picLink");
                            String picPath = jo.getString("picPath");
                            String showTime = jo.getString("showTime");
                            String showFlag = jo.getString("showFlag");
                            // Only the flag "0" shows the ad; any other value skips to the home
                            // screen.
                            if (showFlag.equals("0")) {
                                m = Integer.parseInt(showTime);
                                mView.showAD(picPath);
                                mView.setLink(picLink);
                            } else {
                                mView.startHomeActivity();
                            }
                        }else{
                            mView.startHomeActivity();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.startHomeActivity();
                    }
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mView.startHomeActivity();
            }

            @Override
            public void onErrorNetwork(String errorString) {
                mView.startHomeActivity();
            }
        });
    }

    @Override
    public void onResume() {
        mHandle.post(r);
    }

    @Override
    public void onDestroy() {
        mHandle.removeCallbacksAndMessages(null);
    }

    @Override
    public void start() {
        getADIamge();
    }
}
