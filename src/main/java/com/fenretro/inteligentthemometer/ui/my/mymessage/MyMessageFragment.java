/*
 * Shows a static message screen. The layout's back button closes the host activity, and one
 * TextView gets a hint string rendered from inline HTML so that part of it is colored. The two
 * factory methods differ in one way: the two-argument one first writes the edit type and the
 * selected family user into static fields. Those fields belong to the class, so they keep their
 * last values for every later instance, including instances made by the no-argument factory.
 */
package com.fenretro.inteligentthemometer.ui.my.mymessage;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

import java.util.ArrayList;
import java.util.List;

public class MyMessageFragment extends BaseFragment {
    private static final String TAG = "ShareUserFragment";

    private static FamilyUserEditTypeEnum familyUserDetailType = FamilyUserEditTypeEnum.SELECT;
    private static FamilyUserBean selectFamilyUserBean;
    private List<FamilyUserBean> familyUserBeans = new ArrayList<>();
    private TextView connectFour;
    /**
     * Parsed with Html.fromHtml in initView. The font tag with its color attribute produces the
     * colored span, so plain setText would show the tags literally.
     */
    private String connectFourAll = "检查一下周围的蓝牙环境，确保手机蓝牙处于开启状态，且相关蓝牙设备与手机的距离在<font color=#FD425D>10米</font>之内";

    public static MyMessageFragment newInstance(FamilyUserEditTypeEnum mEditType, FamilyUserBean selectFamilyUserBean) {
        familyUserDetailType = mEditType;
        MyMessageFragment.selectFamilyUserBean = selectFamilyUserBean;
        return new MyMessageFragment();
    }

    public static MyMessageFragment newInstance() {
        return new MyMessageFragment();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_message;
    }

    @Override
    protected int getTitleStringId() {
        return 0;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    public void initView(View view) {
        setHasOptionsMenu(true);
        view.findViewById(R.id.iv_me_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        connectFour = (TextView) view.findViewById(R.id.tv_device_connect_4);
        connectFour.setText(Html.fromHtml(connectFourAll));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
