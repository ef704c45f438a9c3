/*
 * A table row of four text cells (title, temperature, battery and state), inflated from
 * view_test_table into this LinearLayout, with one setter per cell.
 */
package com.fenretro.inteligentthemometer.test;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;

public class TestTableView extends LinearLayout {
    private TextView title;
    private TextView temp;
    private TextView battery;
    private TextView state;

    public TestTableView(Context context) {
        super(context);

        initView(context);
    }

    /**
     * Both constructors call this, so every setter can rely on the four TextViews. The layout must
     * contain all four ids, or the matching setter throws NullPointerException.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_test_table, this);
        title = findViewById(R.id.tv_title);
        temp = findViewById(R.id.tv_temp);
        battery = findViewById(R.id.tv_battery);
        state = findViewById(R.id.tv_state);
    }

    /**
     * The constructor used when the view is inflated from XML, as the rows in activity_test are.
     */
    public TestTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);


    }

    public void setTemp(String temp) {
        this.temp.setText(temp);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setBattery(String battery) {
        this.battery.setText(battery);
    }

    public void setState(String state) {
        this.state.setText(state);
    }
}
