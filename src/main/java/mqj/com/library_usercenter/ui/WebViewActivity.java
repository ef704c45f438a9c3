package mqj.com.library_usercenter.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.network.BackendHost;

import mqj.com.library_usercenter.R;

/**
 * Shows one web page (e.g. the user agreement): extra "url" is loaded, extra "name" is the title.
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected int getTitleStringId() {
        return 0;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getIntent().getStringExtra("name"));
        openPage(getIntent().getStringExtra("url"));
    }

    /** Loads url (when not null) in this screen's WebView; subclasses that take the link from another extra call it from init(). */
    protected void openPage(String url) {
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // links open inside this screen
        mWebView.setWebViewClient(new WebViewClient());
        if (url != null) {
            mWebView.loadUrl(BackendHost.rewrite(url));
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
