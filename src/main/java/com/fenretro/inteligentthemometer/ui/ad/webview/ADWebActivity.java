/*
 * Web page screen, titled with the app name, that opens the link extra.
 */
package com.fenretro.inteligentthemometer.ui.ad.webview;

import com.fenretro.inteligentthemometer.R;

import mqj.com.library_usercenter.ui.WebViewActivity;

/**
 * 广告详情：在页面内打开广告链接（extra "link"）
 */
public class ADWebActivity extends WebViewActivity {

    @Override
    protected int getTitleStringId() {
        return R.string.app_name;
    }

    @Override
    protected void init() {
        String link = getIntent().getStringExtra("link");
        // Turns a missing or empty link into null before opening, so openPage gets either a
        // non-empty string or null.
        openPage(link != null && link.length() > 0 ? link : null);
    }
}
