/*
 * Gives BaseFragment the layout, the title and the light-theme flag for the collection page; the
 * layout holds everything that is shown.
 */
package com.fenretro.inteligentthemometer.ui.my.collect;

import android.view.View;

import com.fenretro.inteligentthemometer.R;

import fenrolix.com.taxilibrary.activitys.BaseFragment;

/**
 * 我的收藏：目前没有收藏内容，只显示空页面提示
 */
public class MyCollectFragment extends BaseFragment {

    public static MyCollectFragment newInstance() {
        return new MyCollectFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_collect;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.my_collect;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    /**
     * Nothing to bind here: the inflated layout needs no listeners and no data.
     */
    @Override
    protected void initView(View root) {
    }
}
