/*
 * Help screen on connecting the device. The BaseFragment base inflates the layout and title given
 * here, then initView adds a coloured distance to the end of the fourth instruction line.
 */
package com.fenretro.inteligentthemometer.ui.my.usehelp.deviceconnect;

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
public class DeviceConnectFragment extends BaseFragment {
    private static final String TAG = "ShareUserFragment";

    private static FamilyUserEditTypeEnum familyUserDetailType = FamilyUserEditTypeEnum.SELECT;
    private static FamilyUserBean selectFamilyUserBean;
    private List<FamilyUserBean> familyUserBeans = new ArrayList<FamilyUserBean>();
    private TextView connectFour;


    public static DeviceConnectFragment newInstance() {
        return new DeviceConnectFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_device_connect;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.who_to_device_connect;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    public void initView(View view) {
        setHasOptionsMenu(true);
        connectFour = view.findViewById(R.id.tv_device_connect_4);
        // A failure in resource lookup or HTML parsing is printed and ignored, and the line keeps
        // the text from its layout.
        try {
            // The resource sentence is followed by the literal "10m" inside a font tag, so after
            // Html.fromHtml only the distance is coloured, for example prefix + coloured 10m.
            String connectFourAll = connectFour.getResources().getString(R.string.help_connect1) +
                    "<font color=#FD425D>" +
                    "10m" +
                    "</font>";
            connectFour.setText(Html.fromHtml(connectFourAll));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
