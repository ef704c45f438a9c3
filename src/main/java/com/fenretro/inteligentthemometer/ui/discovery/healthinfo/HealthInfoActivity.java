/*
 * Lists the items of one health-info category and opens a tapped item in a web page screen. init
 * takes the category from the Intent extra, showList wires the title, list and empty text, and
 * loadList fills infoList once from the server. infoList is the same list object the adapter
 * displays, so the response callback only has to refill it and notify. open and summaryOf are
 * protected so a subclass can change what a tap does and what the second line shows.
 */
package com.fenretro.inteligentthemometer.ui.discovery.healthinfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.HealthClassifyBean;
import com.fenretro.inteligentthemometer.ui.my.usehelp.WebViewActivity;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯：一个分类（extra "HealthClassifyBean"）的资讯列表，点击打开资讯页面
 */
public class HealthInfoActivity extends BaseActivity {

    /**
     * Only the first page of up to 20 items is requested; nothing loads further pages.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Shared with InfoAdapter by reference, not copied.
     */
    private final List<JSONObject> infoList = new ArrayList<>();
    protected InfoAdapter adapter;
    private TextView emptyTv;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_health_info;
    }

    @Override
    protected int getTitleStringId() {
        return 0;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        // Without the extra there is nothing to list, so the screen closes at once.
        HealthClassifyBean bean = (HealthClassifyBean) getIntent().getSerializableExtra("HealthClassifyBean");
        if (bean == null) {
            finish();
            return;
        }
        showList(bean.getTitle(), bean.getId());
    }

    /** 标题 + 该分类（或附近地点类型）的列表，点击打开页面 */
    protected void showList(String title, int classifyId) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Views and adapter are set up before loadList, because its callbacks use emptyTv and
        // adapter.
        emptyTv = (TextView) findViewById(R.id.tv_info_empty);
        ListView listView = (ListView) findViewById(R.id.lv_info);
        adapter = new InfoAdapter(infoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes infoList directly, which holds while the ListView has no
                // header views.
                open(infoList.get(position));
            }
        });
        loadList(classifyId);
    }

    /** 点击一条：打开它的页面 */
    protected void open(JSONObject info) {
        openInfo(mContext, info);
    }

    /** 一条的摘要 */
    protected String summaryOf(JSONObject info) {
        // A missing key gives null.
        return info.getString("summary");
    }

    private void loadList(int classifyId) {
        // Each of the three callbacks dismisses this dialog, so none of them leaves it showing.
        showProgressDialog();
        HttpService.getInstance().tempInformationList(classifyId, PAGE_SIZE, new NetworkListCallback<JSONObject>() {
            @Override
            public void onResponse(List<JSONObject> list, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // Replaces the contents instead of appending, so a repeated load does not
                // duplicate items.
                infoList.clear();
                infoList.addAll(list);
                adapter.notifyDataSetChanged();
                // An empty response shows the empty text instead of a blank list.
                emptyTv.setVisibility(infoList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // On either kind of failure the list keeps its contents and the empty text is
                // shown.
                emptyTv.setVisibility(View.VISIBLE);
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                emptyTv.setVisibility(View.VISIBLE);
                ToastUtils.show(CommonString.ERROR_NETWORK);
            }
        });
    }

    /** 打开一条资讯的页面 */
    public static void openInfo(android.app.Activity activity, JSONObject info) {
        // The web page screen reads the item's link as url and its title as name.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", info.getString("link"));
        intent.putExtra("name", info.getString("title"));
        activity.startActivity(intent);
    }

    /** 资讯列表：标题 + 摘要 */
    public class InfoAdapter extends BaseAdapter {
        private final List<JSONObject> list;

        public InfoAdapter(List<JSONObject> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused; only a new row is inflated, without a parent.
                convertView = View.inflate(parent.getContext(), R.layout.item_health_info, null);
            }
            // list is the same object as infoList, so rows show the latest loaded items.
            JSONObject info = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_info_title)).setText(info.getString("title"));
            ((TextView) convertView.findViewById(R.id.tv_info_summary)).setText(summaryOf(info));
            return convertView;
        }
    }
}
