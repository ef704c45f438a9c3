/*
 * Shows the introduction page for one body site passed in as the "POSITION" extra. initView builds
 * the list with a summary header and wires the Next button. initData then fills the title, the
 * summary and the symptom list from that extra, so it depends on the views initView has already
 * found. Next records that the guide has been seen and opens SiteUseActivity with the same site
 * object.
 */
package com.fenretro.inteligentthemometer.ui.massager.program.info;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.base.MsgBaseActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.adapter.SiteTypeAdapter;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.List;

/**
 * 部位介绍
 */

public class SiteInfoActivity extends MsgBaseActivity {
    private ListView mListView;
    private TextView mTvNext;
    private TextView mTvSiteSummarize;
    private ProgramBean.DataBean.BuweiBean bean;

    @Override
    protected void onRightClick() {

    }

    @Override
    protected String setRightTitle() {
        return null;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initData() {
        // The extra may be missing. Then bean is null and the title, summary and list stay empty,
        // while Next still forwards null.
        bean=(ProgramBean.DataBean.BuweiBean) getIntent().getSerializableExtra("POSITION");
        if(bean!=null){
            tvTitle.setText(bean.getName());

            mTvSiteSummarize.setText(bean.getDescribe());


            List<ProgramBean.DataBean.BuweiBean.ZzlistBean> zzlist = bean.getZzlist();
            mListView.setAdapter(new SiteTypeAdapter(mContext,zzlist));
        }
    }

    @Override
    protected void initView() {
        // The guide strip is hidden once MASSAGE_USE_2 is true, and the Next click below sets that
        // flag.
        if (PreferencesUtils.getBoolean("MASSAGE_USE_2",false))findViewById(R.id.ll_guide).setVisibility(View.GONE);
        mListView= (ListView) findViewById(R.id.listview);
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.lv_site_info_header, null);
        initHeaderView(headerView);
        // The header is added here, before initData sets the adapter. initData also uses mListView
        // and mTvSiteSummarize, so initView must have run first.
        mListView.addHeaderView(headerView);

        mTvNext= (TextView) findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入后不再显示提示
                if (!PreferencesUtils.getBoolean("MASSAGE_USE_2",false))PreferencesUtils.putBoolean("MASSAGE_USE_2",true);
                Intent intent=new Intent(mContext,SiteUseActivity.class);
                // The same BuweiBean is passed on under the same "POSITION" key that
                // SiteUseActivity reads.
                intent.putExtra("POSITION",bean);
                startActivity(intent);
            }
        });
    }

    private void initHeaderView(View headerView) {
        mTvSiteSummarize= (TextView) headerView.findViewById(R.id.tv_site_summarize);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_site_info;
    }


}
