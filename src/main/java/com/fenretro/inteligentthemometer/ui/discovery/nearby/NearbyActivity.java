package com.fenretro.inteligentthemometer.ui.discovery.nearby;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.discovery.healthinfo.HealthInfoActivity;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近医院 / 便利店（extra "NearbyFlag" = NearbyEnum 的值）：地点列表，点击打开地点页面
 */
public class NearbyActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private final List<JSONObject> placeList = new ArrayList<>();
    private HealthInfoActivity.InfoAdapter adapter;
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
        NearbyEnum nearby = NearbyEnum.valueOf(getIntent().getIntExtra("NearbyFlag", NearbyEnum.HOSP.getValue()));
        if (nearby == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(nearby.getName());
        emptyTv = (TextView) findViewById(R.id.tv_info_empty);
        ListView listView = (ListView) findViewById(R.id.lv_info);
        adapter = new HealthInfoActivity.InfoAdapter(placeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HealthInfoActivity.openInfo(mContext, placeList.get(position));
            }
        });
        showProgressDialog();
        HttpService.getInstance().tempInformationList(nearby.getValue(), PAGE_SIZE, new NetworkListCallback<JSONObject>() {
            @Override
            public void onResponse(List<JSONObject> list, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                placeList.clear();
                placeList.addAll(list);
                adapter.notifyDataSetChanged();
                emptyTv.setVisibility(placeList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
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
}
