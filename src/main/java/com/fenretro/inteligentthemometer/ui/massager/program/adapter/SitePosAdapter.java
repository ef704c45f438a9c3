/*
 * Supplies SiteItemAdapter with the two text lines for each acupoint entry of a SiteUsePosBean
 * response: the point's title, and a detail line.
 */
package com.fenretro.inteligentthemometer.ui.massager.program.adapter;

import android.content.Context;

import com.fenretro.inteligentthemometer.bean.SiteUsePosBean;

import java.util.List;

/**
 * 按摩穴位列表
 */
public class SitePosAdapter extends SiteItemAdapter<SiteUsePosBean.DwListBean> {

    public SitePosAdapter(Context context, List<SiteUsePosBean.DwListBean> list) {
        super(context, list);
    }

    @Override
    protected String getTitle(SiteUsePosBean.DwListBean bean) {
        return bean.getTitle();
    }

    @Override
    protected String getDetail(SiteUsePosBean.DwListBean bean) {
        // Two spaces separate the symptom title from the description on the same line.
        return bean.getZzTitle() + "  " + bean.getDescribe();
    }
}
