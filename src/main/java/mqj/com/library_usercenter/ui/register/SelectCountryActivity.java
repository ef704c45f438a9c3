/*
 * Lets the user pick a country from a bottom popup, then sends them to a login screen chosen by
 * that pick. init registers the activity with ActivityManager, builds the popup, and wires up the
 * select label and the next button. The popup's shared listener writes selectCountry and selectId,
 * and the next button reads them. Choice 0 sets DeviceInfo type 0 and opens the login screen
 * through ErrorResponseUtil.startLogin; choices 1 and 2 set type 1 and open OtherLoginActivity.
 */
package mqj.com.library_usercenter.ui.register;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;

import mqj.com.library_usercenter.R;
import mqj.com.library_usercenter.ui.StatusBarCompat;
import mqj.com.library_usercenter.ui.login.OtherLoginActivity;
import mqj.com.library_usercenter.utils.ActivityManager;
import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class SelectCountryActivity extends BaseActivity {

    private TextView tvSelect;
    private PopupWindow popupWindow;
    private String selectCountry;
    /**
     * Index of the chosen country (0, 1 or 2); starting at 0 matches the default country set in
     * init, so pressing next without opening the popup takes the first branch.
     */
    private int selectId = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_country;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.login;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.BLACK);
        ActivityManager.getInstance().addActivity(this);
        // Default shown before any pick; it must stay paired with selectId 0.
        selectCountry = mContext.getResources().getString(R.string.china);
        // Built before the label's listener exists, so popupWindow is never null when the label is
        // tapped.
        initPopup();
        tvSelect = (TextView) findViewById(R.id.tv_select);

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors to the root view and pins the popup to the bottom edge with no offset.
                popupWindow.showAtLocation((View) mContext.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before branching, so both login paths see the chosen country.
                DeviceInfo.getInstance().setCountry(selectCountry);

                switch (selectId) {
                    case 0:
                        DeviceInfo.setType(0);
                        ErrorResponseUtil.startLogin(mContext);
                        break;
                    case 1:
                    case 2:
                        DeviceInfo.setType(1);
                        startActivity(new Intent(mContext, OtherLoginActivity.class));
                        break;
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // A popup still showing is dismissed before the activity goes away, so its window does not
        // outlive the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    private void initPopup() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_select_country, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.tv_select_china).setOnClickListener(selectListener);
        view.findViewById(R.id.tv_select_vietnam).setOnClickListener(selectListener);
        view.findViewById(R.id.tv_select_other).setOnClickListener(selectListener);
        // Cancel shares the listener but matches no branch, so it only rewrites the label with the
        // current country and closes the popup.
        view.findViewById(R.id.tv_cancel).setOnClickListener(selectListener);
    }


    // R.id values are not constants in a library module, so if/else is used instead of switch
    View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_select_china) {
                selectCountry = mContext.getResources().getString(R.string.china);
                selectId = 0;
            } else if (id == R.id.tv_select_vietnam) {
                selectCountry = mContext.getResources().getString(R.string.vietnam);
                selectId = 1;
            } else if (id == R.id.tv_select_other) {
                selectCountry = mContext.getResources().getString(R.string.other);
                selectId = 2;
            }
            tvSelect.setText(selectCountry);
            popupWindow.dismiss();
        }
    };


}
