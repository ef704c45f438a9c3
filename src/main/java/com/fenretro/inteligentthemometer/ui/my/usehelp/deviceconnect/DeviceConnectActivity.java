/*
 * Activity shell for the help page on connecting the device; it only hands BaseShuckActivity the
 * fragment to host.
 */
package com.fenretro.inteligentthemometer.ui.my.usehelp.deviceconnect;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

/**
 * Detail info: 帮助-如何连接设备
 */
public class DeviceConnectActivity extends BaseShuckActivity {
    @Override
    protected BaseFragment getFragment() {
        return DeviceConnectFragment.newInstance();
    }
}
