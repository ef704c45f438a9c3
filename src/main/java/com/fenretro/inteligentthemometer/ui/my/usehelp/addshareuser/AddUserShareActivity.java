/*
 * Activity shell for the help page on adding a share user; it only hands BaseShuckActivity the
 * fragment to host.
 */
package com.fenretro.inteligentthemometer.ui.my.usehelp.addshareuser;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

/**
 * Detail info: 帮助-添加共享用户
 */
public class AddUserShareActivity extends BaseShuckActivity {
    @Override
    protected BaseFragment getFragment() {
        return AddUserShareFragment.newInstance();
    }
}
