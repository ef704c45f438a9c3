/*
 * Runs the login screen: it checks connectivity, reads the phone and code from the view, sends
 * requests and turns each callback outcome into view updates. Phone login and third-party login
 * both end in loginSuccess, which stores the token and profile in DeviceInfo, broadcasts a login
 * notification, caches family members, uploads the push device token and finishes the tracked
 * activities. Requesting a text code also schedules a 30-second task that shows the
 * no-code-received button. notifiState and onDestory cancel that task, so it does not reach the
 * view after the screen closes.
 */
package mqj.com.library_usercenter.ui.login;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.tauth.Tencent;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mqj.com.library_usercenter.R;
import mqj.com.library_usercenter.utils.ActivityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private static final String TAG = "LoginPresenter";
    private IloginView mLoginView;
    private ILoginModel mLoginModel;
    private BaseActivity mContext;
    /**
     * Built with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper; the presenter must therefore be created on a thread that has one, normally the UI
     * thread.
     */
    private Handler mhandler;

    public LoginPresenter(IloginView loginView, BaseActivity context){
        this.mLoginView = loginView;
        this.mContext = context;
        mLoginModel = new LoginModel();
        mhandler = new Handler();
    }

    public void qqLogin(){
    }
    public void wxLogin(){
    }

    /**
     * On success only showSuccess is called; a server error shows the server's own message, and a
     * network error shows a toast rather than going through the view.
     */
    public void getMessageCode(){
        if(!MyUtil.isNetworkConnected()) {
            mLoginView.showFailedError("无网络！");
            return;
        }
        String phoneNumber = mLoginView.getPhone();
        mLoginModel.getMessageCode(phoneNumber, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                mLoginView.showSuccess();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mLoginView.showFailedError(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                ToastUtils.show(mContext.getResources().getString(R.string.text_err_net));
            }
        });
        // Scheduled right after the request is sent, whatever its outcome, so the button appears
        // after 30000 ms (1000*30); repeated calls queue more posts of the same runnable, and
        // removeCallbacks clears them all at once.
        mhandler.postDelayed(runnable,1000*30);
    }
    /**
     * A single shared instance, so removeCallbacks can cancel it by identity.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mLoginView.showNoReceiverBtn();
        }
    };
    private void notifiState(){
        mLoginView.setTestBtnEnable(true);
        mhandler.removeCallbacks(runnable);
    }

    /**
     * Unlike getMessageCode, this shows loading and hides it again on every callback path, and it
     * schedules no no-receiver timer.
     */
    public void getVoiceCode(){
        if(!MyUtil.isNetworkConnected()) {
            mLoginView.showFailedError("无网络！");
            return;
        }
        mLoginView.showLoading();
        String phoneNumber = mLoginView.getPhone();
        mLoginModel.getVoiceCode(phoneNumber, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                mLoginView.hideLoading();
                mLoginView.showSuccess();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mLoginView.hideLoading();
                mLoginView.showFailedError(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                mLoginView.hideLoading();
                ToastUtils.show(mContext.getResources().getString(R.string.text_err_net));
            }
        });
    }

    /**
     * The value from getNumber is sent as the login code. Both fields must be non-empty
     * (TextUtils.isEmpty treats null and "" alike); otherwise a prompt is shown and no request is
     * made.
     */
    public void login(){
        if (!MyUtil.isNetworkConnected()) {
            mLoginView.showFailedError("无网络！");
            return;
        }

        String inviteCode = mLoginView.getNumber();
        String phoneNumber = mLoginView.getPhone();
        if(!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(inviteCode)) {
            mLoginView.showLoading();

            // Calls HttpService directly rather than going through mLoginModel; this reaches the
            // same loginWithMessage call that LoginModel.login uses.
            HttpService.getInstance().loginWithMessage(phoneNumber, inviteCode, new NetworkCallback() {
                @Override
                public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                    mLoginView.hideLoading();
                    loginSuccess(object, commonParams);
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                    mLoginView.hideLoading();
                    // The wrong-code and timeout codes both map to the localized code_error
                    // string; any other code shows the server's text.
                    if (commonParams.getCode() == AppErrorEnums.APP_CODE_WRONG.getCode()) {
                        mLoginView.showFailedError(mContext.getResources().getString(R.string.code_error));
                    } else if (commonParams.getCode() == AppErrorEnums.APP_CODE_TIMEOUT.getCode()) {
                        mLoginView.showFailedError(mContext.getResources().getString(R.string.code_error));
                    } else {
                        mLoginView.showFailedError(commonParams.getErrorStr());
                    }
                }

                @Override
                public void onErrorNetwork(String error) {
                    mLoginView.hideLoading();
                    // The raw error is only logged; the user sees a fixed failure message.
                    LogUtil.e(TAG, "login onError: " + error);
                    mLoginView.showFailedError("登录失败！");
                }
            });
        } else {
            mLoginView.showFailedError("请输入手机号及验证码");
        }
    }

    /**
     * Sends the third-party identity together with the device language. This method never calls
     * showLoading, yet both error paths call hideLoading, and the success path goes straight to
     * loginSuccess.
     */
    public void loginWithQQorWX(String openid, String name, String sex, String photoUrl, String type){
        HttpService.getInstance().loginWithQQorWX(openid, name, sex, photoUrl, type, DeviceInfo.getLanguage(), new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                loginSuccess(object, commonParams);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mLoginView.hideLoading();
                mLoginView.showFailedError(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                mLoginView.hideLoading();
                // Ends the QQ SDK session on any network failure, whatever value type holds.
                Tencent.createInstance("YOUR_QQ_APP_ID", mContext).logout(mContext);
                mLoginView.showFailedError("登录失败！");
            }
        });
    }


    /**
     * The token is stored before the try, so it is kept even if parsing the body fails. The saved
     * phone is whatever the view's phone field holds at that moment, for third-party login too.
     */
    private void loginSuccess(Object object, ResponseCommonParamsBean commonParams) {
        DeviceInfo.getInstance().setToken(commonParams.getToken());
        try {
            // object.toString() must be a JSON object. A JSONException jumps to the catch and
            // skips the profile and family steps, but the token upload and finishAll still run.
            JSONObject all = new JSONObject(object.toString());

            String uid = all.optString("userId");
            DeviceInfo.getInstance().setPhoneNumber(mLoginView.getPhone());

            DeviceInfo.getInstance().setIsLogin(true);
            // The login flag and broadcast come before the user object is read, so listeners are
            // notified even if a missing "user" key throws afterwards.
            Notify.getInstance().notifyChange("SYSTEM_LOGING_SUCCESS");

            String sex = null;
            String nickname = null;
            String imgLink = null;
            long birth = 0;
            // getJSONObject throws when "user" is absent, unlike the opt reads below, which fall
            // back to "" or 0.
            JSONObject user = all.getJSONObject("user");
            sex = user.optString("sex");
            nickname = user.optString("nickname");
            imgLink = user.optString("headimgurl");
            // The birthday is taken as epoch milliseconds and formatted in the default time zone.
            // A missing value gives 0, which prints as 1970-01-01 in UTC, or 1969-12-31 in zones
            // west of it.
            birth = user.optLong("birthday");
            Date date = new Date(birth);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = format.format(date);
            DeviceInfo.getInstance().setUid(uid);
            DeviceInfo.getInstance().setSex(sex);
            DeviceInfo.getInstance().setImgLink(imgLink);
            DeviceInfo.getInstance().setNickName(nickname);
            DeviceInfo.getInstance().setBirth(dateStr);
            /*
                缓存家庭成员信息
             */
            JSONArray family = all.optJSONArray("family");
            // "family" is optional; when it is present, fastjson reparses it into FamilyUserBean
            // objects, which are then handed to the cache.
            if(family != null){
                List<FamilyUserBean> familyUserBeans = JSON.parseArray(family.toString(), FamilyUserBean.class);
                FamilyUserCache.getInstance().saveFamilyUserBeanList(familyUserBeans);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 上传设备Token到服务器
        sendRegistrationToServer();

        ActivityManager.getInstance().finishAll();
    }
    /**
     * Sends the DEVICE_TOKEN preference when DeviceInfo.phone is empty and DEVICE_TOKEN_JPUSH
     * otherwise. If the chosen token is empty nothing is sent, and every result is only logged.
     */
    private void sendRegistrationToServer(){
        String deviceToken = "";
        if(TextUtils.isEmpty(DeviceInfo.phone)) {
            deviceToken = PreferencesUtils.getString("DEVICE_TOKEN");
        } else {
            deviceToken = PreferencesUtils.getString("DEVICE_TOKEN_JPUSH");
        }
        int appType = 3;
        if (!TextUtils.isEmpty(deviceToken)) {
            HttpService.getInstance().sendDeviceToken(deviceToken, appType, new NetworkCallback() {
                @Override
                public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                    Log.e(TAG, "上传成功" + commonParams.getCode());
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                    Log.e(TAG, "上传失败" + commonParams.getCode());
                }

                @Override
                public void onErrorNetwork(String error) {
                    Log.e(TAG, "上传失败"+ error);
                }
            });
        }
    }

    /**
     * Prefills the phone only when the stored number starts with "1" and is exactly 11 characters
     * long: "13800000000" passes, while "0123" or a 12-character value does not. Only the first
     * character and the length are checked, not that every character is a digit.
     */
    public void onCreate() {
        if(!TextUtils.isEmpty(DeviceInfo.phone) && DeviceInfo.phone.startsWith("1") && DeviceInfo.phone.length() == 11) {
            mLoginView.setPhone(DeviceInfo.phone);
            mLoginView.setTestBtnEnable(true);
        }
    }

    /**
     * Clears any pending no-receiver task so that it cannot call the view after the screen has
     * gone.
     */
    public void onDestory() {
        mhandler.removeCallbacks(runnable);
    }
}
