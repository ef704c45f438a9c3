/*
 * Shows details for one body site from the "POSITION" extra on two tabs, backed by two fragments.
 * The first tab holds the site's position info and the second holds its usage mode. The fragments
 * are switched by show/hide in one FragmentManager container, and any found by tag after
 * recreation are reused. The activity registers with ActivityManager while it is alive. Its start
 * button sends the site object as an event and finishes the two most recently tracked activities.
 */
package com.fenretro.inteligentthemometer.ui.massager.useinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;

import java.util.List;

import mqj.com.library_usercenter.utils.ActivityManager;

public class MassagerUseActivity extends AppCompatActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private FragmentManager fragmentManager;
    private PositionInfoFragment posFragment;
    private UseInfoFragment useInfoFragment;
    /**
     * This is the fallback title and first-tab label, used when the extra holds no site.
     */
    private String name = "部位";
    private TabLayout tabLayout;
    private ProgramBean.DataBean.BuweiBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massager_use);
        // Registering here lets the start button find this activity in the tracked list. onDestroy
        // removes it again.
        ActivityManager.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            bean =(ProgramBean.DataBean.BuweiBean) intent.getSerializableExtra("POSITION");
            // A null bean keeps the default name, and both fragments then receive null.
            name = bean == null ? name : bean.getName();
        }
        // initHeader and initView both use name, so the extra must be read before they run.
        initHeader();
        initView();
        initData();

    }

    private void initHeader() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle.setText(name);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragments already exist under the tags "pos" and "useInfo". Looking
        // them up avoids adding duplicates.
        posFragment = (PositionInfoFragment) fragmentManager.findFragmentByTag("pos");
        useInfoFragment = (UseInfoFragment) fragmentManager.findFragmentByTag("useInfo");
        if (useInfoFragment == null) {
            useInfoFragment = UseInfoFragment.newInstance(bean);
        }
        if (posFragment == null) {
            posFragment = PositionInfoFragment.newInstance(bean);
            fragmentManager.beginTransaction().add(R.id.content, posFragment, "pos").commit();
        } else if (useInfoFragment.isAdded()) {
            fragmentManager.beginTransaction().show(posFragment).hide(useInfoFragment).commit();
        }

        findViewById(R.id.ll_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusEvent event = new EventBusEvent();
                event.setData(bean);
                EventBusUtil.sendEvent(event);
                // The last two list entries are finished. For example with [A, B, this], this
                // activity and B close. Fewer than two entries makes get(i-2) throw
                // IndexOutOfBoundsException.
                List<Activity> activitys = ActivityManager.getInstance().getActivitys();
                int i = activitys.size();
                activitys.get(i-1).finish();
                activitys.get(i-2).finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(name);
        // Tags 0 and 1 are the cases the tab listener switches on.
        tab1.setTag(0);
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getResources().getString(R.string.massager_use_mode));
        tab2.setTag(1);
        tabLayout.addTab(tab2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tag = (int) tab.getTag();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                switch (tag){
                    case 0:
                        // Each tab hides the other fragment, then shows its own or adds it on
                        // first use. This means the usage fragment is only added when its tab is
                        // first chosen.
                        fragmentTransaction.hide(useInfoFragment);
                        if (posFragment.isAdded()) {
                            fragmentTransaction.show(posFragment);
                        } else {
                            fragmentTransaction.add(R.id.content, posFragment, "pos");
                        }
                        break;
                    case 1:
                        fragmentTransaction.hide(posFragment);
                        if (useInfoFragment.isAdded()) {
                            fragmentTransaction.show(useInfoFragment);
                        } else {
                            fragmentTransaction.add(R.id.content, useInfoFragment, "useInfo");
                        }
                        break;
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
