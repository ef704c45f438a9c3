package com.fenretro.inteligentthemometer.util;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.LayoutRes;

import com.fenretro.inteligentthemometer.R;

/**
 * 应用内页面的基类: 设置布局后设置状态栏颜色, 子类可重写 setStatusBar
 */
public class BaseWdtActivity extends Activity {

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
