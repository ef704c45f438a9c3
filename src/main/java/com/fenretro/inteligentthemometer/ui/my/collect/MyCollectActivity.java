/*
 * Opens the my-collection page: BaseShuckActivity hosts the fragment that getFragment returns,
 * which here is a new MyCollectFragment.
 */
package com.fenretro.inteligentthemometer.ui.my.collect;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseShuckActivity {

    @Override
    protected BaseFragment getFragment() {
        return MyCollectFragment.newInstance();
    }
}
