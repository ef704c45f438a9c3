/*
 * Shows the usage methods of one body part in a list. onCreateView binds a SiteUseAdapter to the
 * ffList field and, when a part is present, loadData asks the server for that part's info in the
 * device language. The response is parsed with Gson and its ffList replaces the field's contents
 * in place before notifyDataSetChanged. A failed request only shows a toast and leaves the rows as
 * they were.
 */
package com.fenretro.inteligentthemometer.ui.massager.useinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.SiteUsePosBean;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.adapter.SiteUseAdapter;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 使用方法标签: 该部位的使用方法 (getSiteSymptomInfo 的 ffList)
 */
public class UseInfoFragment extends Fragment {

    private static final String ARG_POSITION = "POSITION";
    private ProgramBean.DataBean.BuweiBean bean;
    private final List<SiteUsePosBean.FfListBean> ffList = new ArrayList<>();
    private SiteUseAdapter adapter;

    public static UseInfoFragment newInstance(ProgramBean.DataBean.BuweiBean bean) {
        UseInfoFragment fragment = new UseInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POSITION, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = (ProgramBean.DataBean.BuweiBean) getArguments().getSerializable(ARG_POSITION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_use_info, container, false);
        ListView listView = (ListView) root.findViewById(R.id.lv_use_info);
        adapter = new SiteUseAdapter(getActivity(), ffList);
        listView.setAdapter(adapter);
        // The request runs each time the view is created, for example on return from the back
        // stack; with no part, nothing is requested and the list stays empty.
        if (bean != null) {
            loadData();
        }
        return root;
    }

    private void loadData() {
        // 1简体，2繁体，其他为3
        String lgcountry = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        // The tag joins language and country: language zh with country TW gives "zh-TW" and code
        // 2, en-US gives 3, and zh with no country gives "zh-", which falls to 3.
        int language = lgcountry.equals("zh-CN") ? 1 : (lgcountry.equals("zh-TW") || lgcountry.equals("zh-HK")) ? 2 : 3;
        // nameFlag must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException before any request is sent.
        HttpService.getInstance().getSiteSymptomInfo(Integer.parseInt(bean.getNameFlag()), language, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                SiteUsePosBean info = new Gson().fromJson(object.toString(), SiteUsePosBean.class);
                ffList.clear();
                // A response without ffList leaves the list empty rather than keeping the earlier
                // rows.
                if (info.getFfList() != null) {
                    ffList.addAll(info.getFfList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                showLoadError();
            }

            @Override
            public void onErrorNetwork(String error) {
                showLoadError();
            }
        });
    }

    private void showLoadError() {
        ToastUtils.show(R.string.text_err_net);
    }
}
