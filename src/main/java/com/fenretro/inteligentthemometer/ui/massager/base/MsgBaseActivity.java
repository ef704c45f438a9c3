/*
 * Gives every massager screen the same startup. onCreate inflates the subclass layout, registers
 * the activity with ActivityManager, colors the status bar, fills the optional title bar from
 * setTitle and setRightTitle, creates the progress dialog, and then calls initView followed by
 * initData. onDestroy reverses the registration and closes the dialog. showProgressDialog and
 * dismissProgressDialog guard the one shared dialog.
 */
package com.fenretro.inteligentthemometer.ui.massager.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.statusbarutil.StatusBarUtil;

import mqj.com.library_usercenter.utils.ActivityManager;

/**
 * 按摩仪页面基类: 标题栏 (tv_title, iv_title_back, tv_right), 加载框. onCreate 依次调用
 * setContentView(getLayoutId()), initView(), initData(). 页面登记在 ActivityManager 中, 以便开始按摩时一起关闭.
 */
public abstract class MsgBaseActivity extends AppCompatActivity {

    protected Activity mContext;
    protected TextView tvTitle;
    protected TextView tvRight;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById below, and in initView, depends on the subclass
        // layout already being set.
        setContentView(getLayoutId());
        mContext = this;
        ActivityManager.getInstance().addActivity(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_massage_title));
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // This is the subclass's no-argument setTitle(), not Activity.setTitle(CharSequence). A
        // null result leaves the layout's own title text in place.
        String title = setTitle();
        // Title-bar views are optional, so layouts without them are accepted.
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
        View back = findViewById(R.id.iv_title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        tvRight = (TextView) findViewById(R.id.tv_right);
        String right = setRightTitle();
        if (tvRight != null) {
            // A null right title hides the view and attaches no listener, so onRightClick is never
            // called on such screens.
            if (right == null) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(right);
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightClick();
                    }
                });
            }
        }
        // Created before initView and initData so subclasses can show it from either.
        mProgressDialog = new ProgressDialog(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog here keeps it from staying attached to the destroyed
        // activity's window.
        dismissProgressDialog();
        // Pairs with the addActivity call in onCreate.
        ActivityManager.getInstance().removeActivity(this);
    }

    public void showProgressDialog() {
        // Skips when the dialog is already showing, so it is never shown twice. Also skips when
        // the activity is finishing, since showing a dialog then could fail.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.setMessage(getResources().getString(R.string.loding));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    /** 标题, null 表示不设置 */
    protected abstract String setTitle();

    /** 右上角文字, null 表示不显示 */
    protected abstract String setRightTitle();

    protected abstract void onRightClick();

    public abstract int getLayoutId();
}
