/*
 * Receives the result the WX open SDK hands back to the app and turns it into app feedback.
 * onCreate builds an IWXAPI and passes the launching intent to it, which then calls onResp on this
 * activity with the outcome. Login (SendAuth) results are relayed to the app as local broadcasts,
 * and sharing results become toasts. The activity finishes after each response.
 */
package com.fenretro.inteligentthemometer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is rebuilt on every launch, and handleIntent must run after it exists so
        // that the response callbacks reach this activity.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        String result ;
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: // 发送成功
                result = "发送成功";
                // Only auth responses carry a code; receivers listening for Action_WX_OK read it
                // from the "code" extra.
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    intent.setAction("Action_WX_OK");
                    intent.putExtra("code",code);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {
                    ToastUtils.show(getResources().getString(R.string.share_success));
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 发送取消
                result = "发送取消";
                if (baseResp instanceof SendAuth.Resp) {
                    intent.setAction("Action_WX_CANCEL");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {
                    ToastUtils.show(getResources().getString(R.string.share_cancel));
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 发送被拒绝
                result = "发送失败";
                if (baseResp instanceof SendAuth.Resp) {
                    intent.setAction("Action_WX_DENIED");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {
                    ToastUtils.show(getResources().getString(R.string.share_fail));
                }

                break;
            // Any other error code shows the share-failure toast, even for an auth response, so no
            // broadcast is sent in that case.
            default: // 发送返回
                result = "发送失败";
                ToastUtils.show(getResources().getString(R.string.share_fail));
                break;
        }

        MyLogUtil.e("WXEntryActivity          " + result);
        // The activity closes after every response, whatever the outcome, so it never stays on
        // screen.
        finish();

    }


}
