/*
 * A static help screen. Only the layout and title are supplied; initView, initData and
 * onRightClick do nothing, and the null right title makes the base class hide tv_right, so no
 * right-side click is ever wired.
 */
package com.fenretro.inteligentthemometer.ui.massager.help;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.base.MsgBaseActivity;

/**
 * 按摩仪使用帮助
 */
public class MassagerHelpActivity extends MsgBaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.massager_help_title);
    }

    @Override
    protected String setRightTitle() {
        return null;
    }

    @Override
    protected void onRightClick() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_massager_help;
    }
}
