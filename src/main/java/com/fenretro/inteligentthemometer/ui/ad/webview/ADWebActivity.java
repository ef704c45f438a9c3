package com.fenretro.inteligentthemometer.ui.ad.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenretro.inteligentthemometer.R;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.network.BackendHost;

/**
 * 广告详情：在页面内打开广告链接（extra "link"）
 */
public class ADWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.app_name;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String link = getIntent().getStringExtra("link");
        if (link != null && link.length() > 0) {
            mWebView.loadUrl(BackendHost.rewrite(link));
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
