package com.fenretro.inteligentthemometer.ui.my.usehelp;

/**
 * Shows one web page (e.g. the user agreement): extra "url" is loaded, extra "name" is the title.
 * The same screen as the user center library's.
 */
public class WebViewActivity extends mqj.com.library_usercenter.ui.WebViewActivity {
}
