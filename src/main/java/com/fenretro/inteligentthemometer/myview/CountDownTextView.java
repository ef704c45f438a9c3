/*
 * Text view that shows a remaining time as minutes and seconds.
 */
package com.fenretro.inteligentthemometer.myview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 倒计时文字: setValue(剩余毫秒) 显示 "mm:ss"
 */
public class CountDownTextView extends AppCompatTextView {

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setValue(long millis) {
        // Integer division drops the partial second, and negative input clamps to 0. For example,
        // 125999 ms gives 125 s, shown as 02:05. Minutes are not capped, so 6000 s shows as
        // 100:00. Locale.US keeps the digits ASCII.
        long seconds = Math.max(0, millis / 1000);
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
