/*
 * Shows the usage methods and acupoint positions for the site passed as the "POSITION" extra.
 * initView creates two adapters over the empty ffList and dwList, adds tabs that switch the list
 * between them, and shows a progress dialog. initData then requests the site's data in a language
 * picked from the device locale. It parses the JSON reply and refills both lists in place, so the
 * adapters see the new rows. The start button hands the site to MassagerActivity through an event,
 * may finish every tracked activity first, and marks the selection as made in MyApplication.
 */
package com.fenretro.inteligentthemometer.ui.massager.program.info;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fenretro.inteligentthemometer.MyApplication;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.PositionBean;
import com.fenretro.inteligentthemometer.bean.SiteUsePosBean;
import com.fenretro.inteligentthemometer.myview.MyTabLayout;
import com.fenretro.inteligentthemometer.ui.massager.MassagerActivity;
import com.fenretro.inteligentthemometer.ui.massager.base.MsgBaseActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.adapter.SitePosAdapter;
import com.fenretro.inteligentthemometer.ui.massager.program.adapter.SiteUseAdapter;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mqj.com.library_usercenter.utils.ActivityManager;

/**
 * 使用方法页面
 */

public class SiteUseActivity extends MsgBaseActivity{

    private MyTabLayout mTablayout;
    private LinearLayout llStart;
    private ListView mListView;
    private ProgramBean.DataBean.BuweiBean bean;
    private SitePosAdapter posAdapter;
    private SiteUseAdapter useAdapter;
    private String name;
    private int id;
    /**
     * These are the same list objects handed to the adapters in initView. They are only ever
     * cleared and refilled, never replaced.
     */
    private List<SiteUsePosBean.DwListBean> dwList = new ArrayList<>();
    private List<SiteUsePosBean.FfListBean> ffList = new ArrayList<>();
    /**
     * refId holds bean.getId(), while id holds the parsed name flag. Both go into the PositionBean
     * sent by the start button.
     */
    private int refId;


    @Override
    protected void initData() {
        bean=(ProgramBean.DataBean.BuweiBean) getIntent().getSerializableExtra("POSITION");
        // The locale is turned into "language-COUNTRY". For example "zh-TW" or "zh-HK" gives "2",
        // "zh-CN" gives "1", and "en-US" gives "3".
        String lgcountry = Locale.getDefault().getLanguage()+"-"+ Locale.getDefault().getCountry();//语言国家
        MyLogUtil.e(lgcountry);
        String language;//1简体，2繁体，其他为3
        if (lgcountry.equals("zh-CN")){
            language="1";
        }else if (lgcountry.equals("zh-TW")||lgcountry.equals("zh-HK")){
            language="2";
        }else {
            language="3";
        }
        if(bean!=null){
            name = bean.getName();
            // nameFlag must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException. The same number is also the site id sent in the request
            // below.
            id = Integer.parseInt(bean.getNameFlag());
            refId = bean.getId();
            tvTitle.setText(name);
            HttpService.getInstance().getSiteSymptomInfo(Integer.parseInt(bean.getNameFlag()), Integer.parseInt(language), new NetworkCallback() {
                @Override
                public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                    // Each of the three callbacks dismisses the dialog shown at the end of
                    // initView, whether the call succeeds or fails.
                    dismissProgressDialog();
                    MyLogUtil.e(object.toString());
                    Gson gson = new Gson();
                    // The response object's toString() is parsed as JSON. ffList feeds the usage
                    // tab and dwList feeds the position tab.
                    SiteUsePosBean siteUsePosBean = gson.fromJson(object.toString(), SiteUsePosBean.class);
                    initUse(siteUsePosBean.getFfList());
                    initPos(siteUsePosBean.getDwList());
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                    dismissProgressDialog();
                }

                @Override
                public void onErrorNetwork(String error) {
                    dismissProgressDialog();
                }
            });
        }
    }

    private void initPos(List<SiteUsePosBean.DwListBean> bean) {
        // Clearing and refilling keeps the list instance the adapter holds, so
        // notifyDataSetChanged shows the new rows. A null argument makes addAll throw
        // NullPointerException.
        dwList.clear();
        dwList.addAll(bean);
        posAdapter.notifyDataSetChanged();
    }

    private void initUse(List<SiteUsePosBean.FfListBean> bean) {
        ffList.clear();
        ffList.addAll(bean);
        useAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // The guide is hidden once MASSAGE_USE_3 is true, and the start click below sets that
        // flag.
        if (PreferencesUtils.getBoolean("MASSAGE_USE_3",false))findViewById(R.id.ll_guide).setVisibility(View.GONE);
        mTablayout= (MyTabLayout) findViewById(R.id.tablayout);
        llStart= (LinearLayout) findViewById(R.id.ll_start);

        TabLayout.Tab tab1 = mTablayout.newTab();
        // The tags 1 and 2 are boxed Integers, and the listener unboxes them with an (int) cast to
        // pick the adapter.
        tab1.setTag(1);
        tab1.setText(getResources().getString(R.string.text_use_way));
        mTablayout.addTab(tab1);

        TabLayout.Tab tab2 = mTablayout.newTab();
        tab2.setTag(2);
        tab2.setText(getResources().getString(R.string.text_site_pos));
        mTablayout.addTab(tab2);

        // The listener is attached after both tabs are added. The first addTab auto-selects tab1
        // without reaching it, which matters because mListView is only assigned further down.
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tag = (int) tab.getTag();
                switch (tag){
                    case 1:
                        mListView.setAdapter(useAdapter);
                        break;
                    case 2:
                        mListView.setAdapter(posAdapter);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mListView= (ListView) findViewById(R.id.listview);
        useAdapter = new SiteUseAdapter(mContext, ffList);
        posAdapter = new SitePosAdapter(mContext, dwList);
        // The usage adapter is shown first, matching tab1, which is selected when the tabs are
        // added.
        mListView.setAdapter(useAdapter);

        llStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入后不再显示提示
                if (!PreferencesUtils.getBoolean("MASSAGE_USE_3",false))PreferencesUtils
                        .putBoolean("MASSAGE_USE_3",true);
                PositionBean positionBean=new PositionBean();
                positionBean.setId(id);
                positionBean.setName(name);
                positionBean.setRefId(refId);
                EventBusEvent<PositionBean> event=new EventBusEvent<>();
                event.setData(positionBean);
                // The site id, name and refId are sent through sendStickyEvent before
                // MassagerActivity is started.
                EventBusUtil.sendStickyEvent(event);
                // While no site has been selected yet, every activity tracked by ActivityManager
                // is finished. This happens before MassagerActivity is launched.
                if(!MyApplication.isSelected()){
                    List<Activity> activitys = ActivityManager.getInstance().getActivitys();
                    for (int i=0;i<activitys.size();i++){
                        activitys.get(i).finish();
                    }
                }
                startActivity(new Intent(mContext,MassagerActivity.class));
                // The flag is set after the launch, so later starts skip the finishing loop and
                // keep the existing activities.
                MyApplication.setIsSelected(true);
            }
        });
        // The dialog is shown here and closed only by the network callbacks in initData.
        showProgressDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_site_use;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected String setRightTitle() {
        return null;
    }

    @Override
    protected String setTitle() {
        return "";
    }


}
