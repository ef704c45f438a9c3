/*
 * Lists the DIY programs stored through SQLController and opens EditProgramActivity to change one
 * or create one. The list is rebuilt in every onResume, so a program saved, edited or deleted in
 * the editor appears when the user comes back. initData stays empty because onResume already runs
 * after onCreate. A tapped row's bean travels as the DIY_BEAN extra with TYPE_EDIT, while the
 * right title starts a TYPE_NEW editor with no bean.
 */
package com.fenretro.inteligentthemometer.ui.massager.diy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.sql.SQLController;
import com.fenretro.inteligentthemometer.ui.massager.base.MsgBaseActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 DIY 方案 (本地表 program): 列表, 新建, 点击编辑
 */
public class DiyProgramActivity extends MsgBaseActivity {

    /**
     * Kept parallel to names: names.get(i) is the label of programs.get(i), so a clicked position
     * picks the matching bean.
     */
    private final List<DIYProgramBean> programs = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initView() {
        ListView listView = (ListView) findViewById(R.id.lv_diy);
        // tv_diy_empty is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.tv_diy_empty));
        // The adapter shares the names list, so onResume refills that list in place and calls
        // notifyDataSetChanged instead of creating a new adapter.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, EditProgramActivity.class);
                intent.putExtra("TYPE", EditProgramActivity.TYPE_EDIT);
                intent.putExtra("DIY_BEAN", programs.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        programs.clear();
        programs.addAll(SQLController.getInstance(mContext).query());
        names.clear();
        for (DIYProgramBean bean : programs) {
            // A program with null infos is labelled as having 0 segments.
            int segments = bean.getInfos() == null ? 0 : bean.getInfos().size();
            names.add(bean.getName() + getResources().getString(R.string.massager_diy_segments, segments));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.title_diy);
    }

    @Override
    protected String setRightTitle() {
        return getResources().getString(R.string.massager_diy_new);
    }

    @Override
    protected void onRightClick() {
        Intent intent = new Intent(mContext, EditProgramActivity.class);
        intent.putExtra("TYPE", EditProgramActivity.TYPE_NEW);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_diy_program;
    }
}
