/*
 * Help screen that explains how to add a share user. The BaseFragment base inflates the layout and
 * title returned here and then calls initView. initView fills two text views, and in each sentence
 * only the middle phrase is coloured.
 */
package com.fenretro.inteligentthemometer.ui.my.usehelp.addshareuser;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class AddUserShareFragment extends BaseFragment {
    private static final String TAG = "ShareUserFragment";

    /**
     * Static, so a value stored by the two-argument newInstance also applies to later instances,
     * including ones made by the no-argument factory; it starts as SELECT.
     */
    private static FamilyUserEditTypeEnum familyUserDetailType = FamilyUserEditTypeEnum.SELECT;
    private static FamilyUserBean selectFamilyUserBean;
    private List<FamilyUserBean> familyUserBeans = new ArrayList<FamilyUserBean>();
    private TextView shareOne, shareTwo;

    /**
     * Writes both statics before constructing the fragment, so each call overwrites the values
     * every instance sees.
     */
    public static AddUserShareFragment newInstance(FamilyUserEditTypeEnum mEditType, FamilyUserBean selectFamilyUserBean) {
        familyUserDetailType = mEditType;
        AddUserShareFragment.selectFamilyUserBean = selectFamilyUserBean;
        return new AddUserShareFragment();
    }

    public static AddUserShareFragment newInstance() {
        return new AddUserShareFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_add_user_share;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.add_share_user;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    /**
     * Each sentence is built as prefix + word wrapped in a font tag + suffix from string
     * resources, and Html.fromHtml renders it so that only the middle word takes the colour.
     */
    @Override
    public void initView(View view) {
        setHasOptionsMenu(true);
        shareOne = view.findViewById(R.id.tv_user_share1);
        shareTwo = view.findViewById(R.id.tv_user_share2);
        // A failure in resource lookup or HTML parsing is printed and swallowed, and the text
        // views keep the text from the layout.
        try {
            String myMenuOne = shareOne.getResources().getString(R.string.help_share_user1) +
                    "<font color=#FD425D>" +
                    getResources().getString(R.string.mine_family) +
                    "</font>" +
                    getResources().getString(R.string.help_share_user2);
            String myMenuTwo = shareOne.getResources().getString(R.string.help_share_user3) +
                    "<font color=#FD425D>" +
                    getResources().getString(R.string.add2) +
                    "</font>" +
                    getResources().getString(R.string.help_share_user4);
            shareOne.setText(Html.fromHtml(myMenuOne));
            shareTwo.setText(Html.fromHtml(myMenuTwo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
