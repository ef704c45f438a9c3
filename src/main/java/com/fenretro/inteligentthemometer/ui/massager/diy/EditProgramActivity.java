/*
 * Edits a program as a name field plus one inflated row per segment in llSegments; rows show times
 * in minutes, while beans keep seconds. The base class runs initView, which wires the buttons,
 * before initData, which reads TYPE and DIY_BEAN and fills the rows, so the handlers only ever see
 * the final bean. readProgram is the single validation step used by both saving (insert or update
 * through SQLController) and use(). use() stores the segments in preferences for Command, posts
 * the program name as an event and returns to MassagerActivity.
 */
package com.fenretro.inteligentthemometer.ui.massager.diy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.common.ExtraConstant;
import com.fenretro.inteligentthemometer.sql.SQLController;
import com.fenretro.inteligentthemometer.ui.massager.base.MsgBaseActivity;
import com.fenretro.inteligentthemometer.ui.massager.MassagerActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑方案. 附加 "TYPE": 1 新建, 2 编辑本地方案 (可删除), 4 热门方案 (保存为自己的 DIY 方案);
 * "DIY_BEAN": 方案. 每段: 模式, 强度, 时长(分钟). 保存, 或使用 (回到按摩界面).
 */
public class EditProgramActivity extends MsgBaseActivity {
    public static final int TYPE_NEW = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_HOT = 4;

    /**
     * Controls whether the delete button is shown, whether saving updates or inserts, and whether
     * use() records PROGRAM_ID.
     */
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
        findViewById(R.id.tv_use_program).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                use();
            }
        });
        findViewById(R.id.tv_delete_program).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only for TYPE_EDIT, the one case in which initData makes this button
                // visible.
                SQLController.getInstance(mContext).delete(bean);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("TYPE", TYPE_NEW);
        bean = (DIYProgramBean) getIntent().getSerializableExtra("DIY_BEAN");
        // Without a bean the screen always acts as a new program, whatever TYPE said: saving
        // inserts and the delete button stays hidden.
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
        // Guarantees at least one row to type into, both for a new program and for a bean with
        // null or empty infos.
        if (llSegments.getChildCount() == 0) {
            addSegment(null);
        }
    }

    private void addSegment(DIYProgramBean.Info info) {
        // Inflated with attachToRoot false so the row gets llSegments' layout params, then added
        // explicitly below.
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_program_segment, llSegments, false);
        // Stored seconds are shown as whole minutes by integer division, e.g. 300 → 5 but 90 → 1,
        // so reading that row back gives 60 seconds.
        if (info != null) {
            ((TextView) row.findViewById(R.id.et_segment_mode)).setText(String.valueOf(info.getMode()));
            ((TextView) row.findViewById(R.id.et_segment_strength)).setText(String.valueOf(info.getStrength()));
            ((TextView) row.findViewById(R.id.et_segment_time)).setText(String.valueOf(info.getTime() / 60));
        }
        llSegments.addView(row);
    }

    /**
     * Blank or non-numeric text yields 0, which readProgram treats as an empty field. A negative
     * entry such as "-2" parses and is then rejected by the greater-than-zero check.
     */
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
     * 名称和各段: 名称不能为空, 每段的模式/强度/时长都要大于0; 空行忽略. 不合要求时提示并返回 false.
     */
    private boolean readProgram() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getResources().getString(R.string.massager_diy_name_empty));
            return false;
        }
        List<DIYProgramBean.Info> infos = new ArrayList<>();
        for (int i = 0; i < llSegments.getChildCount(); i++) {
            View row = llSegments.getChildAt(i);
            int mode = number(row, R.id.et_segment_mode);
            int strength = number(row, R.id.et_segment_strength);
            int minutes = number(row, R.id.et_segment_time);
            // A row whose three fields are all empty or zero is skipped, so extra blank rows do
            // not block saving.
            if (mode == 0 && strength == 0 && minutes == 0) {
                continue;
            }
            // A partly filled row fails the whole read (e.g. mode 2, strength empty, 5 minutes),
            // and bean is left unchanged.
            if (mode <= 0 || strength <= 0 || minutes <= 0) {
                ToastUtils.show(getResources().getString(R.string.massager_diy_segment_err));
                return false;
            }
            // Converts minutes to seconds, the unit used by Info and by Command.getSegment, e.g. 5
            // → 300.
            infos.add(new DIYProgramBean.Info(mode, strength, minutes * 60));
        }
        // Also fails when every row was blank.
        if (infos.isEmpty()) {
            ToastUtils.show(getResources().getString(R.string.massager_diy_segment_err));
            return false;
        }
        // bean is changed only after every row has passed.
        bean.setName(name);
        bean.setInfos(infos);
        return true;
    }

    /** 保存 */
    @Override
    protected void onRightClick() {
        if (!readProgram()) {
            return;
        }
        // TYPE_HOT also falls through to insert, so a hot program is stored as a new local copy.
        if (type == TYPE_EDIT) {
            SQLController.getInstance(mContext).update(bean);
        } else {
            SQLController.getInstance(mContext).insert(bean);
        }
        ToastUtils.show(getResources().getString(R.string.save_success));
        finish();
    }

    /**
     * 使用: 各段成为按摩的指令 (Command 按 MASSAGER_LAST_DIY 读出), 名称经 65560 送到按摩界面,
     * 按摩界面为热门方案 (PROGRAM_ID) 计一次使用. 回到按摩界面, 方案已选好, 可以开始.
     */
    private void use() {
        if (!readProgram()) {
            return;
        }
        // Command.getLocalComm reads these segments back when the stored id equals
        // MASSAGER_LAST_DIY, which is written on the next line.
        PreferencesUtils.putString(ExtraConstant.MASSAGER_LAST_INFOS, JSON.toJSONString(bean.getInfos()));
        PreferencesUtils.putInt(ExtraConstant.MASSAGER_LAST_ID, ExtraConstant.MASSAGER_LAST_DIY);
        // For new and local programs 0 is stored, replacing any id left behind by an earlier hot
        // program.
        PreferencesUtils.putInt(ExtraConstant.PROGRAM_ID, type == TYPE_HOT ? bean.getId() : 0);
        EventBusEvent<String> event = new EventBusEvent<>(EventType.TYPE_MASSAGE_PROGRAM);
        event.setData(bean.getName());
        // Sent before MassagerActivity is started, carrying the name that has just been validated.
        EventBusUtil.sendStickyEvent(event);
        Intent intent = new Intent(mContext, MassagerActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing MassagerActivity in the task is brought back
        // and the screens above it are finished. That instance receives the intent through
        // onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_program;
    }
}
