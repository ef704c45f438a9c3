/*
 * Help menu screen: BaseActivity takes the layout, title and theme from the three getters, then
 * init wires each help row to start its own guide screen, one for connecting the device and one
 * for adding a share user.
 */
package com.fenretro.inteligentthemometer.ui.my.usehelp;

import android.content.Intent;
import android.view.View;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.my.usehelp.addshareuser.AddUserShareActivity;
import com.fenretro.inteligentthemometer.ui.my.usehelp.deviceconnect.DeviceConnectActivity;

import fenrolix.com.taxilibrary.activitys.BaseActivity;

/**
 * 使用帮助：帮助条目列表（如何连接设备、如何添加共享用户）
 */
public class UseHelpActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_use_help;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.use_help;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        // mContext comes from BaseActivity and is the intent's source; each row opens only its own
        // guide screen.
        findViewById(R.id.ll_help_device_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DeviceConnectActivity.class));
            }
        });
        findViewById(R.id.ll_help_add_share_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddUserShareActivity.class));
            }
        });
    }
}
