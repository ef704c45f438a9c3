/*
 * Shows a two-column grid of massage positions, taken from the server or else from a built-in
 * list, with links to a DIY program screen and a help page. onCreate shows a progress dialog and
 * hides the guide once the MASSAGE_USE_1 preference is set. It then builds the views before
 * starting the request, because the request callbacks use the adapter created in initView. A
 * successful response appends the server's positions and keeps its help URL. An invalid-token
 * error sends the user to country selection, while other errors and network failures load the
 * local list. The activity registers with ActivityManager on creation and removes itself on
 * destroy.
 */
package com.fenretro.inteligentthemometer.ui.massager.program;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.diy.DiyProgramActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.adapter.PositionAdapter;
import com.fenretro.inteligentthemometer.ui.my.usehelp.WebViewActivity;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.statusbarutil.StatusBarUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;
import mqj.com.library_usercenter.utils.ActivityManager;

/**
 * @Description 切换方案主界面
 */

public class ProgramActivity extends AppCompatActivity implements ProgramContract.View {
    private RecyclerView recyclerView;
    /**
     * Shared with PositionAdapter, which reads it directly; every change is followed by
     * notifyDataSetChanged.
     */
    private List<ProgramBean.DataBean.BuweiBean> buweiBeanList = new ArrayList<>();
    private PositionAdapter positionAdapter;
    /**
     * Local fallback JSON, built by initJson just before it is parsed.
     */
    private String json;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Created in onCreate; nothing in this class calls into it.
     */
    private ProgramContract.Presenter mPresenter;
    private TextView mTvDiy;
    private Context mContext;
    protected ProgressDialog mProgressDialog;
    /**
     * Null until a successful response arrives, so the help link does nothing before then.
     */
    private String useHelpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        ActivityManager.getInstance().addActivity(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_massage_title));
        mPresenter = new ProgramPresenter(this);
        mContext = this;
        mProgressDialog = new ProgressDialog(mContext);
        // Shown before the request and dismissed in each of its callbacks.
        showProgressDialog(getResources().getString(R.string.loding));
        //如果使用了帮助
        if(PreferencesUtils.getBoolean("MASSAGE_USE_1",false)){
            findViewById(R.id.ll_guide).setVisibility(View.GONE);
        }
        // initView must run first because initData and its callbacks use positionAdapter.
        initView();
        initData();

    }

    private void initData() {
        // Builds a tag such as zh-CN from the default locale.
        String language = Locale.getDefault().getLanguage()                + "-" + Locale.getDefault().getCountry();
        MyLogUtil.e(language);
        // Maps the tag to the code sent to the server: zh-CN gives 1, zh-TW and zh-HK give 2, and
        // anything else, for example en-US, gives 3.
        switch (language) {
            case "zh-CN":
                language = "1";
                break;
            case "zh-TW":
            case "zh-HK":
                language = "2";
                break;
            default:
                language = "3";
                break;
        }
        HttpService.getInstance().getSite(language, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                String json = object.toString();
                MyLogUtil.e(json);
                // Turns the escaped line-break text in the response into a real carriage return
                // and line feed before parsing.
                json = json.replace("\\\\r\\\\n", "\r\n");
                Gson gson = new Gson();
                ProgramBean.DataBean bean = gson.fromJson(json, ProgramBean.DataBean.class);
                // Appends without clearing, unlike initLocal.
                buweiBeanList.addAll(bean.getBuwei());
                positionAdapter.notifyDataSetChanged();
                useHelpUrl = bean.getDetail();

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                MyLogUtil.e(commonParams.getCode() + "   " + commonParams.getErrorStr());
                dismissProgressDialog();
                // Only the invalid-token code leads to country selection; every other server error
                // falls back to the local list.
                if (commonParams.getCode() == AppErrorEnums.APP_TOKEN_INVALID.getCode()) {
                    ToastUtils.show("登录失效，请重新登录");
                    startActivity(new Intent(mContext, SelectCountryActivity.class));
                }else{
                    initLocal();
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
                initLocal();
            }
        });
        // Runs as soon as the request is issued, before any response, so it only redraws the list
        // as it stands.
        positionAdapter.notifyDataSetChanged();

    }

    private void initLocal() {
        initJson();
        // Clears first so the fallback replaces, rather than extends, any entries already shown.
        buweiBeanList.clear();
        Gson gson = new Gson();
        List<ProgramBean.DataBean.BuweiBean> list = gson.fromJson(json, new TypeToken<List<ProgramBean.DataBean.BuweiBean>>() {
        }.getType());
        buweiBeanList.addAll(list);
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * 显示加载提示框
     */
    public void showProgressDialog(String message) {
        // An empty message or a missing dialog shows nothing.
        if (TextUtils.isEmpty(message) || mProgressDialog == null) {
            return;
        }
        // The dialog is shown only on an activity that is neither finishing nor destroyed, and any
        // exception from show is caught and printed.
        if (!mProgressDialog.isShowing() && mContext != null && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消加载提示框
     */
    public void dismissProgressDialog() {
        // Same lifecycle checks as showProgressDialog; a dialog still open when the activity is
        // destroyed is closed in onDestroy.
        if (mProgressDialog != null && mProgressDialog.isShowing() && mContext != null && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            mProgressDialog.dismiss();
        }
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_title_back);
        tvTitle.setText(getResources().getString(R.string.massager_program));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mTvDiy = findViewById(R.id.tv_help);
        mTvDiy.setVisibility(View.VISIBLE);
        mTvDiy.setText(getResources().getString(R.string.title_diy));
        mTvDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DIY screen opens only after the MASSAGE_USE_1 preference has been set.
                if(PreferencesUtils.getBoolean("MASSAGE_USE_1",false)) {
                    Intent intent = new Intent(ProgramActivity.this, DiyProgramActivity.class);
                    startActivity(intent);
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        // Two positions per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        positionAdapter = new PositionAdapter(buweiBeanList, mContext);
        recyclerView.setAdapter(positionAdapter);

        findViewById(R.id.tv_show_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the preference and a help URL from the server; after the local
                // fallback the URL stays null and the tap is ignored.
                if(PreferencesUtils.getBoolean("MASSAGE_USE_1",false)&&useHelpUrl!=null) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", useHelpUrl);
                    intent.putExtra("name", getResources().getString(R.string.massager_help_title));
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void setPresenter(ProgramContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Closes a still-open dialog before the activity is torn down.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to onBack, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    private void onBack() {
        finish();
    }


    private void initJson() {
        // Ten entries with ids 1 to 28 in steps of 3 and nameFlag 1 to 10; names come from string
        // resources so they follow the current language, and the language field is the same in
        // every entry.
        json = "[{\n" +
                "\t\t\"id\": 1,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_jing) + "\",\n" +
                "\t\t\"nameFlag\": \"1\",\n" +
                "\t\t\"imgRes\": 2130837728\n" +
                "\t}, {\n" +
                "\t\t\"id\": 4,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_zhou) + "\",\n" +
                "\t\t\"nameFlag\": \"2\",\n" +
                "\t\t\"imgRes\": 2130837972\n" +
                "\t}, {\n" +
                "\t\t\"id\": 7,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_jian) + "\",\n" +
                "\t\t\"nameFlag\": \"3\",\n" +
                "\t\t\"imgRes\": 2130837726\n" +
                "\t}, {\n" +
                "\t\t\"id\": 10,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_xi) + "\",\n" +
                "\t\t\"nameFlag\": \"4\",\n" +
                "\t\t\"imgRes\": 2130837969\n" +
                "\t}, {\n" +
                "\t\t\"id\": 13,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_yao) + "\",\n" +
                "\t\t\"nameFlag\": \"5\",\n" +
                "\t\t\"imgRes\": 2130837970\n" +
                "\t}, {\n" +
                "\t\t\"id\": 16,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_tun) + "\",\n" +
                "\t\t\"nameFlag\": \"6\",\n" +
                "\t\t\"imgRes\": 2130837958\n" +
                "\t}, {\n" +
                "\t\t\"id\": 19,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_datui) + "\",\n" +
                "\t\t\"nameFlag\": \"7\",\n" +
                "\t\t\"imgRes\": 2130837639\n" +
                "\t}, {\n" +
                "\t\t\"id\": 22,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_xiaotui) + "\",\n" +
                "\t\t\"nameFlag\": \"8\",\n" +
                "\t\t\"imgRes\": 2130837968\n" +
                "\t}, {\n" +
                "\t\t\"id\": 25,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_geda) + "\",\n" +
                "\t\t\"nameFlag\": \"9\",\n" +
                "\t\t\"imgRes\": 2130837590\n" +
                "\t}, {\n" +
                "\t\t\"id\": 28,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_huai) + "\",\n" +
                "\t\t\"nameFlag\": \"10\",\n" +
                "\t\t\"imgRes\": 2130837701\n" +
                "\t}]";
    }


}
