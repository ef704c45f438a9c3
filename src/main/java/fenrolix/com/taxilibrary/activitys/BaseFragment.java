/*
 * Sets up each page in onCreateView in a fixed order: store the host activity, create the alert
 * builder, inflate the layout, look up the title-bar views, install a default back handler, bind
 * ButterKnife, then call initView. onDestroyView dismisses the progress dialog and unbinds, so
 * bound views must not be used after it. The dialog helpers check the host activity first and
 * return quietly when it is gone or finishing. showError shows a toast.
 */
package fenrolix.com.taxilibrary.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * Fragment 基类（android.app.Fragment）：onCreateView 加载 getContentViewId()，找到标题栏
 * （R.id.tv_title、R.id.iv_back 默认关闭所在页面、R.id.tv_right、R.id.iv_title_share），
 * 绑定 butterknife，然后调用 initView(root)。
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected Activity mContext;
    /** 标题栏右侧文字（R.id.tv_right） */
    protected TextView rightTv;
    /** 标题栏右侧图标（R.id.iv_title_share） */
    protected ImageView rightIv;
    /** 标题栏返回（R.id.iv_back） */
    protected View backIv;
    /** 页面根布局（getContentViewId() 加载的 View） */
    protected View mRootView;
    /** 提示框：子类设置内容后调用 showAlertDialog() 显示 */
    protected AlertDialog.Builder mAlertDialog;

    private TextView titleTv;
    private ProgressDialog mProgressDialog;
    private Unbinder unbinder;

    /** 布局 */
    protected abstract int getContentViewId();

    /** 标题文字，0 表示不设置 */
    protected abstract int getTitleStringId();

    /** 浅色标题栏主题 */
    protected abstract boolean lightTheme();

    /** 界面初始化，布局、标题栏和 butterknife 绑定完成后调用 */
    protected abstract void initView(View root);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach(Context) is only called on API 23 and above for this Fragment class, which is
        // why onCreateView sets mContext again.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mAlertDialog = new AlertDialog.Builder(mContext);
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View root = inflater.inflate(getContentViewId(), container, false);
        mRootView = root;
        // The title, right-text, share and back views are each null when the layout lacks them, so
        // subclasses must check before use.
        titleTv = (TextView) root.findViewById(R.id.tv_title);
        if (titleTv != null && getTitleStringId() != 0) {
            titleTv.setText(getTitleStringId());
        }
        rightTv = (TextView) root.findViewById(R.id.tv_right);
        rightIv = (ImageView) root.findViewById(R.id.iv_title_share);
        backIv = root.findViewById(R.id.iv_back);
        if (backIv != null) {
            // set before ButterKnife.bind, so an @OnClick(R.id.iv_back) of the subclass replaces it
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, root);
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        if (unbinder != null) {
            // Set to null afterwards so a repeated onDestroyView does not unbind twice.
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /** 设置标题文字 */
    public void setTitle(@StringRes int resId) {
        if (titleTv != null) {
            titleTv.setText(resId);
        }
    }

    public void showProgressDialog() {
        // getString needs an attached fragment; when detached, a null message is passed instead.
        showProgressDialog(isAdded() ? getString(R.string.base_loading) : null);
    }

    public void showProgressDialog(String msg) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            // Bound to the activity present at first show and reused afterwards.
            mProgressDialog = new ProgressDialog(activity);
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

    /**
     * Same as showProgressDialog(); an alternative name for subclasses.
     */
    public void showProgress() {
        showProgressDialog();
    }

    /**
     * Same as dismissProgressDialog().
     */
    public void dismissProgress() {
        dismissProgressDialog();
    }

    /** 显示 mAlertDialog 设置好的提示框，关闭时回调 onTipDismiss() */
    public void showAlertDialog() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each call builds a fresh dialog with its own listener, so onTipDismiss runs once per
        // shown dialog, whether a button, back press or dismiss() closed it.
        AlertDialog dialog = mAlertDialog.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onTipDismiss();
            }
        });
        dialog.show();
    }

    /** showAlertDialog() 显示的提示框关闭了 */
    public void onTipDismiss() {
    }

    /**
     * Shows the error as a toast.
     */
    public void showError(String error) {
        ToastUtils.show(error);
    }
}
