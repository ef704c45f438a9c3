/*
 * Hosts DataRecordFragment in the fragment_container slot, adding a new one only when the fragment
 * manager has none there. It then creates a DataRecordPresenter wired to that fragment and colours
 * the status bar gray.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.BaseWdtActivity;
import com.fenretro.statusbarutil.StatusBarUtil;

public class DataRecordActivity extends BaseWdtActivity {
    private DataRecordContract.Presenter mPresenter;
    private int mColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_record);
        DataRecordFragment fragment = (DataRecordFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = fragment.newInstance();
            FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
            fTransaction.add(R.id.fragment_container, fragment);
            fTransaction.commit();
        }
        // A new presenter is made on each onCreate, whether the fragment was found or newly added.
        mPresenter = new DataRecordPresenter(fragment);
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        mColor = getResources().getColor(R.color.gray);
        StatusBarUtil.setColor(this, mColor, 0);
    }
}
