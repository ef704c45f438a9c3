/*
 * Feeds SiteItemAdapter the symptom entries of one body part from ProgramBean, so that each row
 * shows only the entry's title.
 */
package com.fenretro.inteligentthemometer.ui.massager.program.adapter;

import android.content.Context;

import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;

import java.util.List;

/**
 * 症状列表
 */
public class SiteTypeAdapter extends SiteItemAdapter<ProgramBean.DataBean.BuweiBean.ZzlistBean> {

    public SiteTypeAdapter(Context context, List<ProgramBean.DataBean.BuweiBean.ZzlistBean> list) {
        super(context, list);
    }

    @Override
    protected String getTitle(ProgramBean.DataBean.BuweiBean.ZzlistBean bean) {
        return bean.getTitle();
    }

    @Override
    protected String getDetail(ProgramBean.DataBean.BuweiBean.ZzlistBean bean) {
        // Symptoms have no detail text, so each row carries only its title; how a null detail is
        // shown is up to SiteItemAdapter.
        return null;
    }
}
