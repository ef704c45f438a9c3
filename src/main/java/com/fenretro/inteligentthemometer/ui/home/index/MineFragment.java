/*
 * Drives the "mine" tab of the home screen: it shows the login state, avatar and nickname, and
 * routes each menu row to its screen. init binds the views from the host activity, sizes the
 * header, and wires every clickable view to onClick. It then syncs the UI with DeviceInfo.isLogin
 * and registers an event observer, so later login and logout events switch the UI through
 * loginSuccess and logout; onDestroyView removes that observer. Most rows open their activity only
 * while logged in and otherwise start login through toLogin. The update row asks HttpService for
 * the latest release, and five taps on the header can set a stored IS_YIQING flag that also drives
 * the version label.
 */
package com.fenretro.inteligentthemometer.ui.home.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenretro.inteligentthemometer.MyApplication;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.ui.my.collect.MyCollectActivity;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.ui.my.mymessage.MyMessageActivity;
import com.fenretro.inteligentthemometer.ui.my.shareuser.ShareUserActivity;
import com.fenretro.inteligentthemometer.ui.my.suggest.SuggestActivity;
import com.fenretro.inteligentthemometer.ui.my.usehelp.UseHelpActivity;
import com.fenretro.inteligentthemometer.ui.my.usehelp.WebViewActivity;
import com.fenretro.inteligentthemometer.ui.userinfo.UserInfoActivity;
import com.fenretro.inteligentthemometer.ui.view.CircleImageView;
import com.tencent.tauth.Tencent;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.AppUpdate;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

/*
* 首页--我的
* */
public class MineFragment extends AbsFragment implements View.OnClickListener {

    private static final String TAG = "MineFragment";

    private CircleImageView ivHead;
    private Button btnLogin;
    private LinearLayout llCollect;
    private LinearLayout llShare;
    private LinearLayout llFamily;
    private LinearLayout llMsg;
    private LinearLayout llHelp;
    private LinearLayout llFeedback;
    private LinearLayout llUpdate;
    private TextView tvLogout;
    private TextView tvZhuXiao;
    /**
     * Keeps the exact observer instance registered in init, so onDestroyView can remove that same
     * object from EventSubject.
     */
    private EventObserver mObserver;
    private TextView phoneTv;

    private RelativeLayout headbgRl;

    /**
     * Edition label driven by the IS_YIQING preference; both init and the header's confirm dialog
     * write it.
     */
    private TextView tv_version_name;

    @Override
    protected void init() {
        // All lookups go through the host activity, so when the fragment has no activity the whole
        // setup, including observer registration, is skipped.
        if (getActivity() != null) {
            ivHead = (CircleImageView) getActivity().findViewById(R.id.iv_head);
            btnLogin = (Button) getActivity().findViewById(R.id.btn_login);
            llShare = (LinearLayout) getActivity().findViewById(R.id.ll_share);
            llFamily = (LinearLayout) getActivity().findViewById(R.id.ll_family);
            llMsg = (LinearLayout) getActivity().findViewById(R.id.ll_msg);
            llHelp = (LinearLayout) getActivity().findViewById(R.id.ll_help);
            llCollect = (LinearLayout) getActivity().findViewById(R.id.ll_my_collect);
            llFeedback = (LinearLayout) getActivity().findViewById(R.id.ll_feedback);
            llUpdate = (LinearLayout) getActivity().findViewById(R.id.ll_update);
            tvLogout = (TextView) getActivity().findViewById(R.id.tv_logout);
            tvZhuXiao = (TextView) getActivity().findViewById(R.id.tv_zhuxiao);
            tv_version_name = (TextView) getActivity().findViewById(R.id.tv_version_name);
            phoneTv = (TextView) getActivity().findViewById(R.id.tv_mine_phone);
            headbgRl = (RelativeLayout) getActivity().findViewById(R.id.rl_mine_head);

            //根据比例设置高度
            ViewGroup.LayoutParams params = headbgRl.getLayoutParams();
            // The header height is 60 percent of DeviceInfo.width, truncated to int; for example,
            // a width of 1080 gives (int) 648.0 = 648.
            params.height = (int) (DeviceInfo.width * 0.6f);
            headbgRl.setLayoutParams(params);

            headbgRl.setOnClickListener(this);
            ivHead.setOnClickListener(this);
            btnLogin.setOnClickListener(this);
            llShare.setOnClickListener(this);
            llFamily.setOnClickListener(this);
            llHelp.setOnClickListener(this);
            llCollect.setOnClickListener(this);
            llMsg.setOnClickListener(this);
            llFeedback.setOnClickListener(this);
            llUpdate.setOnClickListener(this);
            tvLogout.setOnClickListener(this);
            tvZhuXiao.setOnClickListener(this);
            getActivity().findViewById(R.id.ll_xieyi).setOnClickListener(this);

            // Brings the views into line with the current login flag before any event arrives,
            // because the observer only reacts to later changes.
            if (!DeviceInfo.isLogin) {
                logout();
            } else {
                loginSuccess();
            }

            // 注册事件观察者
            EventSubject.getInstance().registerObserver(mObserver = new EventObserver() {
                @Override
                public void onChange(String eventType, byte[] data) {
                    if ("SYSTEM_LOGING_SUCCESS".equals(eventType)) {
                        if (getActivity() != null) {
                            loginSuccess();
                        }
                    } else if ("SYSTEM_LOGOUT".equals(eventType)) {
                        if (getActivity() != null) {
                            logout();
                        }
                    }
                }
            }, new String[]{"SYSTEM_LOGING_SUCCESS", "SYSTEM_LOGOUT"});

            // Shows the version name held in DeviceInfo.vname, looked up through the fragment's
            // own view rather than the activity.
            String version = DeviceInfo.vname;
            ((TextView) view.findViewById(R.id.tv_mine_version)).setText(version);

            // The default of false means the ordinary-edition text is shown unless the flag was
            // stored as true earlier.
            if (PreferencesUtils.getBoolean("IS_YIQING", false)) {
                tv_version_name.setText("当前版本：疫情版");
            } else {
                tv_version_name.setText("当前版本：普通版");
            }
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar and nickname on every resume, picking up any change to DeviceInfo
        // made while another screen was on top.
        refreshHead();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Counts taps on the header background while logged in; it lives as long as the fragment
     * instance and is reset only after the fifth tap.
     */
    private int clickCount = 0;

    @Override
    public void onDestroyView() {
        // Pairs with the registration in init(), which runs each time the view is created.
        EventSubject.getInstance().removeObserver(mObserver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; most rows share one pattern: open the target activity when
        // DeviceInfo.isLogin is true, otherwise start login.
        switch (view.getId()) {
            case R.id.iv_head:
                if (!DeviceInfo.isLogin) {
                    toLogin();
                } else {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.rl_mine_head:
                // A tap while logged out goes to login and returns before the counter, so
                // logged-out taps never count toward the five.
                if (!DeviceInfo.isLogin) {
                    toLogin();
                    return;
                }

                clickCount++;
                // On the fifth tap either a toast reports the flag is already set or a
                // non-cancelable confirm dialog offers to set it; the counter restarts at zero in
                // both cases, whatever the user chooses.
                if (clickCount >= 5) {
                    if (PreferencesUtils.getBoolean("IS_YIQING", false)) {
                        ToastUtils.show("当前已是疫情版");
                    } else {
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("是否切换疫情版？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Persists the flag and updates the label at once, so the
                                        // change shows without re-creating the view.
                                        PreferencesUtils.putBoolean("IS_YIQING", true);
                                        ToastUtils.show("设置疫情版成功");
                                        tv_version_name.setText("当前版本：疫情版");
                                    }
                                })
                                .setCancelable(false)
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    }

                    clickCount = 0;
                }

                break;
            case R.id.btn_login:
                // The button only acts while logged out; loginSuccess makes it invisible once
                // logged in.
                if (!DeviceInfo.isLogin) toLogin();
                break;
            case R.id.ll_share: {
                if (DeviceInfo.isLogin) {
                    Intent intent = new Intent(mContext, ShareUserActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }
                break;
            }
            case R.id.ll_my_collect:
                if (DeviceInfo.isLogin) {
                    startActivity(new Intent(mContext, MyCollectActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_family: {
                if (DeviceInfo.isLogin) {
                    Intent intent = new Intent(mContext, SelectFamilyUserActivity.class);
                    // Opens the family user list in query mode by passing the QUERY value under
                    // FamilyUserEditTypeEnum.FLAG.
                    intent.putExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.QUERY.getValue());
                    startActivity(intent);
                } else {
                    toLogin();
                }
                break;
            }

            case R.id.ll_msg:
                if (DeviceInfo.isLogin) {
                    startActivity(new Intent(mContext, MyMessageActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_help:
                if (DeviceInfo.isLogin) {
                    startActivity(new Intent(mContext, UseHelpActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_feedback:
                if (DeviceInfo.isLogin) {
                    startActivity(new Intent(mContext, SuggestActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_update:
                // Checking for updates needs no login.
                update();
                break;
            case R.id.ll_xieyi: {
                // Opens the agreement page in WebViewActivity with "url" and "name" extras; no
                // login is needed.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "http://203.0.113.10:8080/http/useragree.html");
                intent.putExtra("name", "隐私政策与用户协议");
                startActivity(intent);
                break;
            }
            case R.id.tv_logout:
                if (DeviceInfo.isLogin) {
                    // The login flag is cleared before calling logout(), because logout() only
                    // updates the views and the Tencent session and never touches DeviceInfo.
                    DeviceInfo.getInstance().setIsLogin(false);
                    logout();
                    Snackbar.make(ivHead, getResources().getString(R.string.logout_success),
                            Snackbar.LENGTH_LONG).show();
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_zhuxiao:
                if (DeviceInfo.isLogin) {
                    // Uses the shared mAlertDialog builder from the base fragment; only the
                    // positive button runs zhuxiao(), and the negative button just closes the
                    // dialog.
                    mAlertDialog.setMessage("注销账户将无法找回，无法登陆，请谨慎操作，是否继续注销账户？")
                            .setTitle("提示")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    zhuxiao();
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                } else {
                    toLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the zhuXiaoUser request; only a successful response changes local state, while both
     * error paths show the same retry toast and leave the user logged in.
     */
    private void zhuxiao() {
        HttpService.getInstance().zhuXiaoUser(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // Same order as the logout row: clear the flag, reset the views, then show the
                // Snackbar anchored on the avatar.
                DeviceInfo.getInstance().setIsLogin(false);
                logout();
                Snackbar.make(ivHead, "注销账户成功！", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                ToastUtils.show("网络错误，请重试");
            }

            @Override
            public void onErrorNetwork(String error) {
                ToastUtils.show("网络错误，请重试");
            }
        });
    }

    /**
     * Records whether the last update dialog was shown without a "later" button.
     */
    private boolean isForce;

    /**
     * Fetches the latest release info; each callback path dismisses the progress dialog before
     * doing anything else.
     */
    private void update() {
        HttpService.getInstance().update(new NetworkCallback<AppUpdate>() {
            @Override
            public void onResponse(final AppUpdate object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // A dialog appears only when the server version code is greater than
                // DeviceInfo.vcode; for example, server 12 against local 10 shows it, while 10
                // against 10 falls to the latest-version toast.
                if (object != null && object.getVersion() > DeviceInfo.vcode) {
                    LogUtil.e(TAG, "版本更新: " + object.toString());
                    mAlertDialog.setMessage(getResources().getString(R.string.new_version)
                            + object.getVName()
                            + getResources().getString(R.string.new_version_content)
                            + object.getDescription())
                            .setPositiveButton(getResources().getString(R.string.update_now),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the release path as a browsable VIEW intent;
                                            // the try/catch keeps a missing handler for that URI,
                                            // which makes startActivity throw
                                            // ActivityNotFoundException, from crashing the
                                            // fragment.
                                            Intent intent = new Intent();
                                            intent.setData(Uri.parse(object.getPath()));//Url 就是你要打开的网址
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory("android.intent.category.DEFAULT");
                                            intent.addCategory("android.intent.category.BROWSABLE");
                                            try {
                                                startActivity(intent); //启动浏览器
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                    // The "later" button is left off only when the update is marked forced (1) and
                    // the lowest supported version is above the local code; with local 10, a
                    // lowest of 11 forces it and a lowest of 9 adds the button.
                    if (object.getUpdateForce() == 1) {
                        if (object.getLowestVersion() > DeviceInfo.vcode) {
                            isForce = true;
                        } else {
                            mAlertDialog.setNegativeButton(getResources().getString(R.string.update_next), null);
                            isForce = false;
                        }
                    } else {
                        mAlertDialog.setNegativeButton(getResources().getString(R.string.update_next), null);
                        isForce = false;
                    }
                    showAlertDialog();
                } else {
                    // A null response or a version that is not newer both end here.
                    ToastUtils.show(getResources().getString(R.string.latest_version));
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                LogUtil.e(TAG, "版本更新: " + commonParams.toString());
                dismissProgressDialog();
            }

            @Override
            public void onErrorNetwork(String error) {
                // A network failure shows a network error toast, while a server error
                // response only logs and shows nothing.
                LogUtil.e(TAG, "版本更新: " + error.toString());
                ToastUtils.show("网络错误，请重试");
                dismissProgressDialog();
            }
        });
    }

    private void toLogin() {
        // Login starts at the country selection screen of the user-center library.
        startActivity(new Intent(mContext, SelectCountryActivity.class));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Switches the views to the logged-in layout: the avatar loads from DeviceInfo.imgLink with a
     * default header placeholder, the logout and account rows become visible, and the login button
     * turns invisible but keeps its space.
     */
    private void loginSuccess() {
        // Glide is given the application context, so the load is tied to the application rather
        // than this fragment's lifecycle.
        Glide.with(MyApplication.getmContext()).load(DeviceInfo.imgLink).placeholder(R.drawable.icon_header).into(ivHead);
        tvLogout.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.INVISIBLE);
        phoneTv.setVisibility(View.VISIBLE);
        tvZhuXiao.setVisibility(View.VISIBLE);
        // For type 0 with more than eight characters, the first two characters are kept and
        // everything from index 8 on; for example, an 11-digit number "13812345678" becomes
        // "13****678".
        if (DeviceInfo.getType() == 0 && !TextUtils.isEmpty(DeviceInfo.phone) && DeviceInfo.phone.length() > 8) {
            phoneTv.setText(DeviceInfo.phone.substring(0, 2) + "****" + DeviceInfo.phone.substring(8));
        }
        if (DeviceInfo.getType() == 1 && !TextUtils.isEmpty(DeviceInfo.email)) {
            phoneTv.setText(DeviceInfo.email.substring(0, 3) + "****"
                    + DeviceInfo.email.substring(DeviceInfo.email.length() - 4));
        }
        phoneTv.setText(DeviceInfo.getNickName());
        refreshHead();
    }

    /**
     * Does nothing while logged out, so the default header image set by logout() stays;
     * dontAnimate avoids a transition when the same image is reloaded on resume.
     */
    private void refreshHead() {
        if (DeviceInfo.isLogin) {
            Glide.with(MyApplication.getmContext()).load(DeviceInfo.imgLink).dontAnimate().placeholder(R.drawable.icon_header).into(ivHead);
            phoneTv.setText(DeviceInfo.getNickName());
        }
    }

    /**
     * Resets only the UI and the Tencent session: the logout and account rows are removed from
     * layout with GONE, the login button returns, and the avatar goes back to the default
     * drawable.
     */
    private void logout() {
        tvLogout.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
        phoneTv.setVisibility(View.GONE);
        tvZhuXiao.setVisibility(View.GONE);
        ivHead.setImageResource(R.drawable.icon_header);

        // Creates the Tencent SDK instance with the application context and logs it out, so a QQ
        // session is cleared on every path that reaches logout(), including the initial sync in
        // init.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
        mTencent.logout(mContext.getApplicationContext());
    }
}
