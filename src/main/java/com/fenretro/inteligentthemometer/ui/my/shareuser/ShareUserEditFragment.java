/*
 * Declares the layout, title and theme flag for a share-user edit form, reusing the
 * activity_shareuser_edit layout. newInstance creates it with no arguments, and initView binds
 * none of its views.
 */
package com.fenretro.inteligentthemometer.ui.my.shareuser;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;

import fenrolix.com.taxilibrary.activitys.BaseFragment;

/**
 * 编辑温度分享页面
 */

public class ShareUserEditFragment extends BaseFragment {
    private EditText nickNameEt;
    private EditText phoneEt;
    private Button saveBtn;
    private FamilyUserEditTypeEnum editType;

    public static ShareUserEditFragment newInstance() {
        return new ShareUserEditFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shareuser_edit;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.mine_share_add;
    }

    @Override
    protected boolean lightTheme() {
        // Returns true, whereas ShareUserEditActivity returns false for the same layout.
        return true;
    }

    @Override
    protected void initView(View view) {
    }

}
