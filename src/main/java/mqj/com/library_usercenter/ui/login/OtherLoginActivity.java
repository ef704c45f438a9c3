/*
 * Phone-and-SMS-code login screen. init finds the views, then creates and starts a LoginPresenter
 * that takes this activity as its view. The code button asks the presenter for an SMS code and the
 * start button asks it to log in; the presenter reads the input back through getPhone and
 * getNumber and drives the screen through the other IloginView callbacks. The code button is a
 * TimeButton, so its countdown has already started when onClick here runs, and this screen cancels
 * that countdown whenever the phone is rejected or the presenter enables the button again.
 */
package mqj.com.library_usercenter.ui.login;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import mqj.com.library_usercenter.R;
import mqj.com.library_usercenter.ui.StatusBarCompat;
import mqj.com.library_usercenter.ui.TimeButton;
import mqj.com.library_usercenter.utils.ActivityManager;

/**
 * Login for Vietnam and other countries (DeviceInfo type 1): phone number and SMS code, through the same
 * LoginPresenter and HttpService calls as LoginActivity. Success closes the login screens.
 */
public class OtherLoginActivity extends BaseActivity implements View.OnClickListener, IloginView {

    private EditText et_phone;
    private EditText et_number;
    private TimeButton btn_test;
    private Button btn_start;
    private LoginPresenter mPresenter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_other_login;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.login;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        // Paired with removeActivity in onDestroy, so the manager holds this screen only while it
        // lives.
        ActivityManager.getInstance().addActivity(this);
        // 0xFF000000 is opaque black in ARGB; StatusBarCompat leaves systems before Lollipop
        // unchanged.
        StatusBarCompat.compat(this, 0xFF000000);
        ((TextView) findViewById(R.id.tv_login_country)).setText(DeviceInfo.country);
        et_phone = (EditText) findViewById(R.id.et_login_phone);
        et_number = (EditText) findViewById(R.id.et_login_testnumber);
        btn_test = (TimeButton) findViewById(R.id.btn_login_test);
        btn_start = (Button) findViewById(R.id.btn_login_start);
        // TimeButton keeps this as the listener it calls after its own countdown step, so the
        // countdown and this handler both run on each click.
        btn_test.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        // The views are found before the presenter is built and started, so any view callback it
        // makes from onCreate already finds them.
        mPresenter = new LoginPresenter(this, this);
        mPresenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        // The presenter is shut down and the countdown's pending ticks removed, so nothing updates
        // the button after the screen is gone.
        super.onDestroy();
        mPresenter.onDestory();
        btn_test.clearTimer();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_test) {
            // String.matches must match the whole input, so only digits pass: "0912345678" goes to
            // the presenter, while "+84912" or "0912 345" is refused. An empty phone would pass
            // the pattern, which is why isEmpty is checked first. clearTimer undoes the countdown
            // TimeButton started on this same click.
            if (TextUtils.isEmpty(getPhone()) || !getPhone().matches("[0-9]*$")) {
                btn_test.clearTimer();
                ToastUtils.show(getResources().getString(R.string.phone_number_correct));
            } else {
                et_number.requestFocus();
                mPresenter.getMessageCode();
            }
        } else if (id == R.id.btn_login_start) {
            mPresenter.login();
        }
    }

    @Override
    public void showLoginSuccess() {
    }

    @Override
    public void showFailedError(String msg) {
        ToastUtils.showLong(msg);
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
    public void showNoReceiverBtn() {
    }

    @Override
    public void hideNoReceiverBtn() {
    }

    @Override
    public String getNumber() {
        // Unlike the phone, the code is passed on untrimmed.
        return et_number.getText().toString();
    }

    @Override
    public String getPhone() {
        // Trimmed, so spaces at either end don't fail the digit check in onClick.
        return et_phone.getText().toString().trim();
    }

    @Override
    public void setTestBtnEnable(boolean enable) {
        // Enabling first ends any countdown and restores the button's text; disabling leaves a
        // running countdown alone.
        if (enable) {
            btn_test.clearTimer();
        }
        btn_test.setEnabled(enable);
    }

    @Override
    public void setPhone(String phone) {
        // A null or empty phone leaves the field as it is; otherwise the cursor moves to the end
        // of the new text.
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }
    }

    @Override
    public void showSuccess() {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.code_success))
                .setMessage(getResources().getString(R.string.code_success_msg))
                .setPositiveButton(getResources().getString(R.string.tips_sure), null).create().show();
    }
}
