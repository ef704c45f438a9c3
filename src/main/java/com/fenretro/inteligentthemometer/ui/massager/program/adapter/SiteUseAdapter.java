/*
 * Lists usage methods from a SiteUsePosBean response through SiteItemAdapter: the symptom title
 * heads each row and the frequency and intensity fill the detail line.
 */
package com.fenretro.inteligentthemometer.ui.massager.program.adapter;

import android.content.Context;

import com.fenretro.inteligentthemometer.bean.SiteUsePosBean;

import java.util.List;

/**
 * 使用方法列表 (频率, 强度)
 */
public class SiteUseAdapter extends SiteItemAdapter<SiteUsePosBean.FfListBean> {

    public SiteUseAdapter(Context context, List<SiteUsePosBean.FfListBean> list) {
        super(context, list);
    }

    @Override
    protected String getTitle(SiteUsePosBean.FfListBean bean) {
        return bean.getZzTitle();
    }

    @Override
    protected String getDetail(SiteUsePosBean.FfListBean bean) {
        // For example, pinlv 3 and qiangdu 5 give "频率 3   强度 5".
        return "频率 " + bean.getPinlv() + "   强度 " + bean.getQiangdu();
    }
}
