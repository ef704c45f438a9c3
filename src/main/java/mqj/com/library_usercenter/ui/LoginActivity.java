/*
 * Login screen that signs a user in with a phone number and a four-digit code, or through QQ or
 * WeChat, and implements IloginView so LoginPresenter can read the fields and drive the buttons
 * and dialogs. init registers a local receiver for WeChat results, finds the views, wires the
 * listeners and then creates the presenter; onDestroy releases the presenter, the timer, the
 * receiver and the registry entry. Every login route first requires the agreement checkbox. WeChat
 * goes through sendReq, a broadcast carrying a code, a token exchange and a user-info request, and
 * QQ goes through Tencent.login, loginListener and a UserInfo request. Both end in loginWithQQorWX
 * with type "3" or "2".
 */
package mqj.com.library_usercenter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import mqj.com.library_usercenter.R;
import mqj.com.library_usercenter.ui.login.IloginView;
import mqj.com.library_usercenter.ui.login.LoginPresenter;
import mqj.com.library_usercenter.utils.ActivityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, IloginView {

    private static final String TAG = "LoginActivity";
    private Button btn_start;
    private EditText et_number;
    private EditText et_phone;
    private TimeButton btn_test;
    private TextView tv_noget;
    private TextView tv_state;
    /**
     * One watcher serves both text fields and tells them apart by which view holds focus.
     */
    private MyWather mWather;
    /**
     * Created anew on each QQ click and read later by loginListener, which stores the QQ token and
     * openid on it.
     */
    private Tencent tencent;
    private Context mContext;
    private ProgressDialog mProgress;
    private LoginPresenter mPresenter;
    private CheckBox mCbXieyi;
    private TextView mTvXieyi;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.app_name;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        // Adds this screen to the ActivityManager registry; onDestroy removes it again.
        ActivityManager.getInstance().addActivity(this);
        mContext = this;
        // 注册接收微信登录结果的广播
        IntentFilter filter =new IntentFilter();
        // These action strings must match the ones broadcast with the WeChat result; wxReceive
        // compares against the same three.
        filter.addAction("Action_WX_OK");
        filter.addAction("Action_WX_CANCEL");
        filter.addAction("Action_WX_DENIED");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxReceive, filter);
        // initView must run before initEvent, which attaches listeners to the views it finds; the
        // presenter is created last, and the listeners only touch mPresenter once the user acts.
        initView();
        initEvent();
        mPresenter = new LoginPresenter(this, this);
        mPresenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestory();
        btn_test.clearTimer();
        // Balances the registration in init so the receiver does not outlive the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxReceive);
        ActivityManager.getInstance().removeActivity(this);
    }

    private void initView() {
        // Colours the status bar opaque black (ARGB 0xFF000000).
        StatusBarCompat.compat(this, 0xFF000000);

        et_phone = (EditText) findViewById(R.id.et_login_phone);
        btn_test = (TimeButton) findViewById(R.id.btn_login_test);
        et_number = (EditText) findViewById(R.id.et_login_testnumber);
        tv_noget = (TextView) findViewById(R.id.tv_login_noget);
        btn_start = (Button) findViewById(R.id.btn_login_start);
        btn_start.setTextColor(0xffffffff);
        mCbXieyi = ((CheckBox) findViewById(R.id.cb_xieyi));
        mTvXieyi = ((TextView) findViewById(R.id.tv_xieyi));


        mTvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebViewActivity, passing the address and the page
                // title as the url and name extras.
                final Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "http://203.0.113.10:8080/http/useragree.html");
                intent.putExtra("name", "隐私政策与用户协议");
                startActivity(intent);
            }
        });

    }

    private void initEvent() {
        mWather = new MyWather();
        et_phone.addTextChangedListener(mWather);
        et_number.addTextChangedListener(mWather);

        et_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's Done action on the code field starts the same login as the start
                // button but checks only the agreement box, not the empty fields; returning false
                // keeps the default Done handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mCbXieyi.isChecked()) {
                        mPresenter.login();
                    } else {
                        Snackbar.make(btn_test, "请同意隐私政策与用户协议", Snackbar.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });


        btn_test.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        tv_noget.setOnClickListener(this);

        // A stored phone number fills the field and enables the code button; a blank or
        // whitespace-only value leaves the button disabled until the watcher sees 11 digits.
        if (!TextUtils.isEmpty(DeviceInfo.phone.trim())) {
            et_phone.setText(DeviceInfo.phone);
            btn_test.setEnabled(true);
        } else {
            btn_test.setEnabled(false);
        }

        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_test) {
            // matches() needs the whole text to be digits, and the empty string passes: "138a"
            // resets the button label and timer and shows a hint, while "" goes on to request a
            // code.
            if (!et_phone.getText().toString().matches("[0-9]*$")) {
                btn_test.setText(getResources().getString(R.string.send_verification_code));
                btn_test.clearTimer();
                Snackbar.make(btn_test, getResources().getString(R.string.phone_number_correct), Snackbar.LENGTH_LONG).show();
            } else {
                et_number.requestFocus();

                // The presenter reads the number back through getPhone; focus moves to the code
                // field first so the user can type the code next.
                mPresenter.getMessageCode();


            }
        } else if (id == R.id.btn_login_start) {
            // Checks run in the order phone, code, agreement, and only the first failure is shown;
            // the presenter is called only when all three pass.
            if (TextUtils.isEmpty(getPhone())) {
                Snackbar.make(btn_test, getResources().getString(R.string.phone_number_correct), Snackbar.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(getNumber())) {
                Snackbar.make(btn_test, getResources().getString(R.string.text_empty_pwd), Snackbar.LENGTH_LONG).show();
            } else if (mCbXieyi.isChecked()) {
                mPresenter.login();
            } else {
                Snackbar.make(btn_test, "请同意隐私政策与用户协议", Snackbar.LENGTH_LONG).show();
            }

        } else if (id == R.id.tv_login_noget) {
            if (mCbXieyi.isChecked()) {
                // Asks the presenter for a voice code, again only once the agreement box is
                // checked.
                mPresenter.getVoiceCode();
            } else {
                Snackbar.make(btn_test, "请同意隐私政策与用户协议", Snackbar.LENGTH_LONG).show();
            }

        } else if (id == R.id.iv_qq) {
            if (mCbXieyi.isChecked()) {
                // Shown before login starts; every failure or cancel path in loginListener hides
                // it.
                showProgressDialog(getResources().getString(R.string.logining));
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                // A still-valid session is logged out first, so the login below starts from no
                // session.
                if (tencent.isSessionValid()) {
                    tencent.logout(mContext);
                }
                // The result comes back through onActivityResult, which hands it to loginListener.
                tencent.login(LoginActivity.this, "不知道干嘛用的", loginListener);
            } else {
                Snackbar.make(btn_test, "请同意隐私政策与用户协议", Snackbar.LENGTH_LONG).show();
            }
        } else if (id == R.id.iv_wx) {
            if (mCbXieyi.isChecked()) {
                loginToWx();
            } else {
                Snackbar.make(btn_test, "请同意隐私政策与用户协议", Snackbar.LENGTH_LONG).show();
            }

        }
    }

    // 微信登录
    private void loginToWx() {
        final IWXAPI wxApi = WXAPIFactory
                .createWXAPI(
                        (Activity) mContext,
                        "YOUR_WX_APP_ID");

        // The dialog is shown and the auth request sent only when the WeChat client is installed;
        // otherwise just a toast appears, so there is no dialog to hide.
        if (wxApi.isWXAppInstalled()) {
            showProgressDialog(getResources().getString(R.string.logining));
            wxApi.registerApp("YOUR_WX_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        } else {
            ToastUtils.show("您还未安装微信客户端");
        }
    }


    private void getAccessToken(String code) {
        // Exchanges the authorization code from the broadcast for an access token and openid; on
        // success the chain continues in getUserInfo, which leads to the actual login.
        String Url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code";
        HttpService.getInstance().getRep(Url, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                try {
                    // A reply without access_token or openid makes getString throw, which hides
                    // the dialog and shows the failure toast.
                    JSONObject jo = new JSONObject(object.toString());
                    String access_token = jo.getString("access_token");
                    String openid = jo.getString("openid");
                    String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;

                    getUserInfo(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    ToastUtils.show("登录失败");
                }
            }

            // A server-side error hides the dialog without a toast, unlike the network error
            // below.
            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                hideLoading();
            }

            @Override
            public void onErrorNetwork(String error) {
                hideLoading();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }


    /**
     * 获取用户信息
     *
     * @param url
     */
    private void getUserInfo(String url) {
        HttpService.getInstance().getRep(url, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                Log.e("微信用户信息  ", object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String openid = jsonObject.getString("openid");
                    String nickname = jsonObject.getString("nickname");
                    String headimgurl = jsonObject.getString("headimgurl");
                    // sex is forwarded as the raw string from the reply; type "3" marks this as a
                    // WeChat login, where the QQ path passes "2".
                    String sex = jsonObject.getString("sex");
                    // 请求登录
                    mPresenter.loginWithQQorWX(openid, nickname, sex, headimgurl, "3");
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    ToastUtils.show("登录失败");
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                hideLoading();
            }

            @Override
            public void onErrorNetwork(String error) {
                hideLoading();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }


    BroadcastReceiver wxReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these three actions, so exactly one branch runs; OK carries
            // the authorization code, and cancel and denied just close the dialog.
            if (intent.getAction().equals("Action_WX_OK")) {
                String code = intent.getStringExtra("code");
                getAccessToken(code);
            } else if (intent.getAction().equals("Action_WX_CANCEL")) {
                hideLoading();
            } else if (intent.getAction().equals("Action_WX_DENIED")) {
                hideLoading();
            }

        }
    };

    /**
     * Receives the QQ login result from onActivityResult. A ret of 0 is treated as success, and
     * the token and openid are stored on tencent so that getQQToken can authorize the UserInfo
     * request below.
     */
    IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    String token = jsonObject.getString("access_token");
                    String expires = jsonObject.getString("expires_in");
                    String openID = jsonObject.getString("openid");
                    tencent.setOpenId(openID);
                    tencent.setAccessToken(token, expires);
                } else {
                    hideLoading();
                    ToastUtils.show("登录失败");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
                ToastUtils.show("登录失败");
                return;
            }
            // Reached only after the token was stored above, because every JSON or ret failure
            // returned early.
            UserInfo info = new UserInfo(mContext, tencent.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.e("qq用户信息", o.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        String imgUrl = jsonObject.getString("figureurl_qq_2");
                        String nickName = jsonObject.getString("nickname");
                        String sex = null;
                        // Maps the QQ gender text to a code: "男" becomes "1", and anything else,
                        // such as "女", becomes "2".
                        if (jsonObject.getString("gender").equals("男")) {
                            sex = "1";
                        } else {
                            sex = "2";
                        }
                        // 请求登录
                        mPresenter.loginWithQQorWX(tencent.getOpenId(), nickName, sex, imgUrl, "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoading();
                        ToastUtils.show("登录失败");
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    hideLoading();
                }

                @Override
                public void onCancel() {
                    hideLoading();
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            hideLoading();
            ToastUtils.show("登录失败");
        }

        @Override
        public void onCancel() {
            hideLoading();
            ToastUtils.show("登录取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the Tencent SDK; for request 10100 with one of the
        // listed result codes the data also goes to handleResultData, and both report to
        // loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, loginListener);
            }
        }
    }

    @Override
    public String getPhone() {
        // Returns the raw text without trimming; the start button only rejects an empty value.
        return et_phone.getEditableText().toString();
    }

    @Override
    public void setPhone(String phone) {
        // Null or empty values leave the field untouched; otherwise the cursor moves to the end of
        // the new number.
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }
    }


    @Override
    public void setTestBtnEnable(boolean isEnable) {
        // Enabling also stops any running countdown and restores the button label; disabling
        // leaves the timer and label as they are.
        if (isEnable) {
            btn_test.clearTimer();
            btn_test.setEnabled(true);
            btn_test.setText(getResources().getString(R.string.send_verification_code));
        } else {
            btn_test.setEnabled(false);
        }
    }

    @Override
    public String getNumber() {
        return et_number.getText().toString();
    }

    @Override
    public void showNoReceiverBtn() {
    }

    @Override
    public void hideNoReceiverBtn() {
        // INVISIBLE keeps the view's space in the layout, so the rest of the screen does not
        // shift.
        tv_noget.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showFailedError(String error) {
        ToastUtils.showLong(error);
    }

    @Override
    public void showSuccess() {
        new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.code_success))
                .setMessage(getResources().getString(R.string.code_success_msg))
                .setPositiveButton(getResources().getString(R.string.tips_sure), null).create().show();
    }

    @Override
    public void showLoginSuccess() {

    }

    class MyWather implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Both fields share this watcher, so the focused view decides which rule applies; with
            // nothing focused, the change is ignored.
            View view = getCurrentFocus();
            if (view != null) {
                int id = view.getId();
                String text = s.toString();
                if (id == R.id.et_login_phone) {
                    // Any non-digit only shows a hint and leaves the buttons as they are.
                    if (!text.matches("[0-9]*$")) {
                        Snackbar.make(btn_test, getResources().getString(R.string.phone_number_11), Snackbar.LENGTH_LONG).show();
                    } else if (text.length() == 11) {
                        setTestBtnEnable(true);
                        if (et_number.length() == 4) {
                            btn_start.setEnabled(true);
                        }
                        // The leading digit picks the timer mode: "13800000000" passes true and
                        // "23800000000" passes false to setIsInitTimer.
                        if (text.startsWith("1")) {
                            btn_test.setIsInitTimer(true);
                        } else {
                            btn_test.setIsInitTimer(false);
                        }
                    } else {
                        btn_test.setEnabled(false);
                    }
                } else if (id == R.id.et_login_testnumber) {
                    // The start button is enabled only at exactly 4 characters; 3 or 5 disable it.
                    if (text.length() == 4) {
                        btn_start.setEnabled(true);
                    } else {
                        btn_start.setEnabled(false);
                    }
                }
            }
        }
    }
}
