/*
 * Hosts the share sheet and performs the QQ and Qzone shares for it. getFragment builds a
 * ShareFragment, hands it this activity's ShareCallback and the launching intent's extras, and
 * keeps the FILE_ABSOLUTE_PATH extra as filePath. When the fragment's QQ options are tapped, they
 * call back into qqShare or shareToQzone, which send that file through the Tencent instance
 * created in onCreate. Results come back through onActivityResult to the same uiListener, which
 * toasts and then finishes the activity.
 */
package com.fenretro.inteligentthemometer.ui.my.share;

import android.content.Intent;
import android.os.Bundle;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class ShareActivity extends BaseShuckActivity {


    private Tencent tencent;
    private IUiListener uiListener = new uiListener();
    private ShareCallback callback = new ShareCallback() {
        @Override
        public void shareQQ() {
            qqShare();
        }

        @Override
        public void shareQZone() {
            shareToQzone();
        }
    };
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share methods below dereference this field, so it must exist before any fragment
        // click reaches the callback.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
    }

    @Override
    protected BaseFragment getFragment() {
        ShareFragment fragment = ShareFragment.newInstance(callback);
        Intent intent = getIntent();
        if (fragment == null) {
            fragment = ShareFragment.newInstance(callback);
        }

        // If the extra is absent, getStringExtra returns null and replaces the empty-string
        // default, so the share methods would pass a null image path.
        if (intent != null) {
            filePath = intent.getStringExtra(ShareFragment.FILE_ABSOLUTE_PATH);
            fragment.setArguments(intent.getExtras());
        }


        return fragment;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Tencent SDK first. The listed request and result code pairs are
        // also routed through handleResultData, and both calls use the same uiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, uiListener);
            }
        }
    }



    /**
     * Builds the same bundle as shareToQzone and calls shareToQQ. The two methods differ only in
     * cflag, which is 0 here.
     */
    private void qqShare() {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePath);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", 5);
        params.putInt("cflag", 0);
        tencent.shareToQQ(this, params, uiListener);
    }

    private void shareToQzone() {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePath);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", 5);
        // cflag 1 is the single difference from qqShare.
        params.putInt("cflag", 1);
        tencent.shareToQQ(this, params, uiListener);
    }

    public interface ShareCallback {
        void shareQQ();

        void shareQZone();
    }


    /**
     * Every outcome ends with finish(), so the share sheet closes whether the share succeeded,
     * failed or was cancelled.
     */
    public class uiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            MyLogUtil.e(TAG, "IUiListener    onComplete   ");
            ToastUtils.show(getResources().getString(R.string.share_success));
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorDetail);
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorMessage);
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorCode);
            ToastUtils.show(getResources().getString(R.string.share_fail));
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtils.show(getResources().getString(R.string.share_cancel));
            MyLogUtil.e(TAG, "IUiListener    onCancel   ");
            finish();
        }
    }

}
