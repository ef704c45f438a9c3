/*
 * Gives every subclass the same onCreate order: layout, status bar, optional title, a back button
 * that finishes, and then init, so init can rely on all of these being ready. It owns one lazily
 * created ProgressDialog that is reused across calls and dismissed in onDestroy. It also owns an
 * AlertDialog.Builder that subclasses fill before calling showAlertDialog. Neither dialog is shown
 * once the activity is finishing.
 */
package fenrolix.com.taxilibrary.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import fenrolix.com.taxilibrary.R;

/**
 * Activity 基类：setContentView(getContentViewId())，标题栏（R.id.tv_title 标题、R.id.iv_back 返回，
 * 默认关闭页面），然后调用 init()。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Uses the simple name of the runtime subclass, so log tags differ per screen.
     */
    protected String TAG = getClass().getSimpleName();
    protected Activity mContext;
    /** 标题栏返回按钮（布局中 R.id.iv_back，没有时为 null） */
    protected View backIv;
    /** 提示框：子类设置内容后调用 showAlertDialog() 显示 */
    protected AlertDialog.Builder mAlertDialog;

    private TextView titleTv;
    private ProgressDialog mProgressDialog;

    /** 布局 */
    protected abstract int getContentViewId();

    /** 标题文字，0 表示不设置 */
    protected abstract int getTitleStringId();

    /** true：浅色状态栏（白底深色图标），false：主题色状态栏 */
    protected abstract boolean lightTheme();

    /** 界面初始化，在布局和标题栏设置完之后调用 */
    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAlertDialog = new AlertDialog.Builder(this);
        // Must come before the findViewById calls below, which search this layout.
        setContentView(getContentViewId());
        setStatusBar(lightTheme());
        titleTv = (TextView) findViewById(R.id.tv_title);
        // getTitleStringId is called twice, so it should return the same value each time.
        if (titleTv != null && getTitleStringId() != 0) {
            titleTv.setText(getTitleStringId());
        }
        backIv = findViewById(R.id.iv_back);
        if (backIv != null) {
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        init();
    }

    private void setStatusBar(boolean light) {
        // Applies only on API 23 and above; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (light) {
                getWindow().setStatusBarColor(Color.WHITE);
                // setSystemUiVisibility replaces the whole flag set, so any other system UI flags
                // are cleared here.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
    }

    /** 设置标题文字 */
    public void setTitleTv(@StringRes int resId) {
        if (titleTv != null) {
            titleTv.setText(resId);
        }
    }

    /** 显示 mAlertDialog 设置好的提示框 */
    public void showAlertDialog() {
        // Showing a dialog on a finishing activity can fail with a window token error, so the call
        // is skipped.
        if (!isFinishing()) {
            // Builder.show creates a new dialog on each call.
            mAlertDialog.show();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.base_loading));
    }

    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        // Created on first use only; later calls just swap the message and show it if it is
        // hidden.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog window is not left attached to a dead
        // activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
