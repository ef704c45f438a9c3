/*
 * Hosts a DataFragment in the container layout, wires a DataPresenter to it, sets a gray status
 * bar and starts a FileUploadTread on each creation.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.BaseWdtActivity;
import com.fenretro.inteligentthemometer.util.thread.FileUploadTread;
import com.fenretro.statusbarutil.StatusBarUtil;

public class DateActivity extends BaseWdtActivity {

    private DataFragment dataFragment;

    DataPresenter mDataPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temp);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.gray), 0);
         dataFragment=new DataFragment();
        FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
        fTransaction.add(R.id.container, dataFragment);
        fTransaction.commit();

       // commit runs later, so the presenter is wired to the fragment before the fragment's views
       // exist.
       mDataPresenter=new DataPresenter(dataFragment);
        new FileUploadTread().start();
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存实例状态
    }
}
