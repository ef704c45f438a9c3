/*
 * Shows one body part's tab: its description text, its symptom list through SiteTypeAdapter, and a
 * link that opens HotProgramActivity for that part. The part arrives as a Serializable argument
 * set by newInstance and is read back in onCreate, and onCreateView then fills the views from it.
 */
package com.fenretro.inteligentthemometer.ui.massager.useinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.hotprogram.HotProgramActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.adapter.SiteTypeAdapter;

/**
 * 部位介绍标签: 介绍, 症状, 该部位的热门方案入口
 */
public class PositionInfoFragment extends Fragment {

    private static final String ARG_POSITION = "POSITION";
    private ProgramBean.DataBean.BuweiBean bean;

    /**
     * The part goes into the arguments bundle rather than a field, so it comes back when the
     * system recreates the fragment.
     */
    public static PositionInfoFragment newInstance(ProgramBean.DataBean.BuweiBean bean) {
        PositionInfoFragment fragment = new PositionInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POSITION, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreate runs before onCreateView, so bean is already set when the views are filled.
            bean = (ProgramBean.DataBean.BuweiBean) getArguments().getSerializable(ARG_POSITION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_position_info, container, false);
        TextView describe = (TextView) root.findViewById(R.id.tv_position_describe);
        ListView listView = (ListView) root.findViewById(R.id.lv_position_symptom);
        // Without a part, the description and list stay empty, but the hot-program link below is
        // still wired.
        if (bean != null) {
            describe.setText(bean.getDescribe());
            listView.setAdapter(new SiteTypeAdapter(getActivity(), bean.getZzlist()));
        }
        root.findViewById(R.id.tv_position_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HotProgramActivity.class);
                // The part's nameFlag goes under the extra key "POSITION"; with no part, the
                // activity starts without that extra.
                if (bean != null) {
                    intent.putExtra("POSITION", bean.getNameFlag());
                }
                startActivity(intent);
            }
        });
        return root;
    }
}
