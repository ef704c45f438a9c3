/*
 * Hosts a single MyMessageFragment in the BaseShuckActivity shell, using the no-argument factory
 * so the fragment's static fields are not changed.
 */
package com.fenretro.inteligentthemometer.ui.my.mymessage;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

public class MyMessageActivity extends BaseShuckActivity {

    @Override
    protected BaseFragment getFragment() {
        return MyMessageFragment.newInstance();
    }
}
