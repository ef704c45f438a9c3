/*
 * Presents the share sheet and dispatches each tap. initView wires one click listener to all seven
 * targets, then initData creates the WeChat and QQ SDK handles and reads the image path from the
 * arguments set by ShareActivity. WeChat friend and Moments shares are built and sent here from
 * that file, and the host activity is finished afterwards. Qzone and QQ friend taps only check
 * that the QQ app is installed, then call the ShareCallback stored by newInstance, which leaves
 * the actual send and the result handling to ShareActivity.
 */
package com.fenretro.inteligentthemometer.ui.my.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.File;
import java.util.List;

public class ShareFragment extends BaseFragment {
    private final String TAG = "ShareUserEditFragment";
    /**
     * Argument key shared with ShareActivity. That activity reads the same extra from its intent
     * before copying all extras into this fragment's arguments.
     */
    public static String FILE_ABSOLUTE_PATH = "FILE_ABSOLUTE_PATH";
    /**
     * Width and height in pixels of the WeChat thumbnail. The image is scaled to a 150x150 square
     * whatever its aspect ratio.
     */
    private final static int THUMB_SIZE = 150;
    private IWXAPI wxApi;
    private Tencent tencent;
    private static ShareActivity.uiListener uiListener;
    private File file;
    private String filePath;
    /**
     * Static, so it belongs to the class rather than to an instance. Each newInstance call
     * overwrites it, and every ShareFragment uses the callback from the latest call.
     */
    private static ShareActivity.ShareCallback callback;
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static ShareFragment newInstance(ShareActivity.ShareCallback callback) {
        ShareFragment.callback = callback;
        return new ShareFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_share;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.app_name;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    public void initView(View view) {
        setHasOptionsMenu(true);

        View cancel = view.findViewById(R.id.tv_dialog_share_cancel);
        View out = view.findViewById(R.id.ll_share_dialog_out);
        View weiBo = view.findViewById(R.id.ll_share_dialog_weibo);
        View friendGroup = view.findViewById(R.id.ll_share_dialog_friend_group);
        View weChatFriend = view.findViewById(R.id.ll_share_dialog_wechat_friend);
        View zone = view.findViewById(R.id.ll_share_dialog_zone);
        View qqFriend = view.findViewById(R.id.ll_share_dialog_qq_friend);

        MyOnClickListenerListener myOnClickListenerListener = new MyOnClickListenerListener();

        cancel.setOnClickListener(myOnClickListenerListener);
        out.setOnClickListener(myOnClickListenerListener);
        weiBo.setOnClickListener(myOnClickListenerListener);
        friendGroup.setOnClickListener(myOnClickListenerListener);
        weChatFriend.setOnClickListener(myOnClickListenerListener);
        zone.setOnClickListener(myOnClickListenerListener);
        qqFriend.setOnClickListener(myOnClickListenerListener);

        // Runs after the listeners are attached. Because it runs synchronously inside initView,
        // wxApi and filePath are set before any click can be handled.
        initData();
    }

    private void initData() {
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle arguments = getArguments();
        // With no arguments or an empty path, filePath stays null or empty and file stays null.
        // The WeChat share then sends nothing.
        if (arguments != null) {
            filePath = arguments.getString(FILE_ABSOLUTE_PATH);
            if (!TextUtils.isEmpty(filePath))
                file = new File(filePath);
        }
        LogUtil.d(TAG, "share   filePath    " + filePath);
        LogUtil.d(TAG, "share   file        " + file);
    }


    /**
     * Makes the request id unique per millisecond by appending the current time. For example, type
     * "img" at 1700000000123 ms gives "img1700000000123", and a null type gives just
     * "1700000000123".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private void setUpHospitalRecyclerView(RecyclerView recyclerView) {

    }

    private void setUpNewsRecyclerView(RecyclerView recyclerView) {

    }

    private void setUpStoreRecyclerView(RecyclerView recyclerView) {

    }

    /**
     * Sends only when the path is non-empty and BitmapFactory can decode the file. Otherwise it
     * returns silently, and the caller still finishes the activity.
     */
    private void shareWeCath(boolean isTimeline, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            if (bmp != null) {
                WXImageObject imgObj = new WXImageObject(bmp);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The thumbnail is made before bmp is recycled, because createScaledBitmap reads
                // the original's pixels.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                // isTimeline picks Moments for the friend-group button and a chat session for the
                // WeChat friend button.
                req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * Logs and toasts like ShareActivity.uiListener but never finishes the activity, and onError
     * shows no toast.
     */
    class uiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            MyLogUtil.e(TAG, "IUiListener    onComplete   ");
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorDetail);
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorMessage);
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorCode);
        }

        @Override
        public void onCancel() {
            ToastUtils.show("分享取消");
            MyLogUtil.e(TAG, "IUiListener    onCancel   ");
        }
    }


    class MyOnClickListenerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The weibo branch does nothing. Every other branch either finishes the activity,
            // starts a share, or toasts and returns when the needed client is missing.
            switch (v.getId()) {
                case R.id.tv_dialog_share_cancel:
                case R.id.ll_share_dialog_out:
                    getActivity().finish();
                    break;

                case R.id.ll_share_dialog_weibo:
                    break;

                case R.id.ll_share_dialog_friend_group:
                    // The install check comes first, so a missing WeChat app gives a toast and
                    // leaves the sheet open instead of closing it.
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.show(getResources().getString(R.string.check_wechat));
                        return;
                    }
                    shareWeCath(true, filePath);
                    getActivity().finish();
                    break;
                case R.id.ll_share_dialog_wechat_friend:
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.show(getResources().getString(R.string.check_wechat));
                        return;
                    }
                    shareWeCath(false, filePath);
                    getActivity().finish();
                    break;
                case R.id.ll_share_dialog_zone:
                    if (!isQQClientAvailable(getActivity())) {
                        ToastUtils.show(getResources().getString(R.string.check_qq));
                        return;
                    }
                    // Unlike the WeChat branches, this one does not finish the activity here.
                    // ShareActivity's listener finishes it once the QQ SDK reports back.
                    callback.shareQZone();
                    break;

                case R.id.ll_share_dialog_qq_friend:
                    if (!isQQClientAvailable(getActivity())) {
                        ToastUtils.show(getResources().getString(R.string.check_qq));
                        return;
                    }
                    callback.shareQQ();
                    break;

            }
        }
    }

    /**
     * Scans every installed package for an exact match on the QQ package name. A null list or no
     * match returns false.
     */
    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


}
