package com.fenretro.inteligentthemometer.ui.massager.diy;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.sql.SQLController;
import com.fenretro.inteligentthemometer.ui.massager.base.MsgBaseActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;

import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑方案. 附加 "TYPE": 1 新建, 2 编辑本地方案 (可删除), 4 热门方案 (保存为自己的 DIY 方案);
 * "DIY_BEAN": 方案. 每段: 模式, 强度, 时长(分钟).
 */
public class EditProgramActivity extends MsgBaseActivity {
    public static final int TYPE_NEW = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_HOT = 4;

    private int type;
    private DIYProgramBean bean;
    private EditText etName;
    private LinearLayout llSegments;

    @Override
    protected void initView() {
        etName = (EditText) findViewById(R.id.et_program_name);
        llSegments = (LinearLayout) findViewById(R.id.ll_segments);
        findViewById(R.id.tv_add_segment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSegment(null);
            }
        });
        findViewById(R.id.tv_delete_program).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLController.getInstance(mContext).delete(bean);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("TYPE", TYPE_NEW);
        bean = (DIYProgramBean) getIntent().getSerializableExtra("DIY_BEAN");
        if (bean == null) {
            bean = new DIYProgramBean();
            type = TYPE_NEW;
        }
        findViewById(R.id.tv_delete_program).setVisibility(type == TYPE_EDIT ? View.VISIBLE : View.GONE);
        etName.setText(bean.getName());
        if (bean.getInfos() != null) {
            for (DIYProgramBean.Info info : bean.getInfos()) {
                addSegment(info);
            }
        }
        if (llSegments.getChildCount() == 0) {
            addSegment(null);
        }
    }

    private void addSegment(DIYProgramBean.Info info) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_program_segment, llSegments, false);
        if (info != null) {
            ((TextView) row.findViewById(R.id.et_segment_mode)).setText(String.valueOf(info.getMode()));
            ((TextView) row.findViewById(R.id.et_segment_strength)).setText(String.valueOf(info.getStrength()));
            ((TextView) row.findViewById(R.id.et_segment_time)).setText(String.valueOf(info.getTime() / 60));
        }
        llSegments.addView(row);
    }

    private static int number(View row, int id) {
        String s = ((TextView) row.findViewById(id)).getText().toString().trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.title_diy);
    }

    @Override
    protected String setRightTitle() {
        return getResources().getString(R.string.save);
    }

    /**
     * 保存: 名称不能为空, 每段的模式/强度/时长都要大于0; 空行忽略.
     */
    @Override
    protected void onRightClick() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getResources().getString(R.string.massager_diy_name_empty));
            return;
        }
        List<DIYProgramBean.Info> infos = new ArrayList<>();
        for (int i = 0; i < llSegments.getChildCount(); i++) {
            View row = llSegments.getChildAt(i);
            int mode = number(row, R.id.et_segment_mode);
            int strength = number(row, R.id.et_segment_strength);
            int minutes = number(row, R.id.et_segment_time);
            if (mode == 0 && strength == 0 && minutes == 0) {
                continue;
            }
            if (mode <= 0 || strength <= 0 || minutes <= 0) {
                ToastUtils.show(getResources().getString(R.string.massager_diy_segment_err));
                return;
            }
            infos.add(new DIYProgramBean.Info(mode, strength, minutes * 60));
        }
        if (infos.isEmpty()) {
            ToastUtils.show(getResources().getString(R.string.massager_diy_segment_err));
            return;
        }
        bean.setName(name);
        bean.setInfos(infos);
        if (type == TYPE_EDIT) {
            SQLController.getInstance(mContext).update(bean);
        } else {
            SQLController.getInstance(mContext).insert(bean);
        }
        ToastUtils.show(getResources().getString(R.string.save_success));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_program;
    }
}
