/*
 * Detects responses that report an invalid token and marks the device logged out. Both checkLogin
 * overloads compare the response code with APP_TOKEN_INVALID and return true only on a match. They
 * return false for a null response or null common params. checkLoginAndStartLogin builds on the
 * first overload: on a match it shows an error toast and opens SelectCountryActivity, so the user
 * picks a country again before logging in. startLogin opens the login screen that
 * SelectCountryActivity uses for its first choice.
 */
package mqj.com.library_usercenter.utils;

import android.app.Activity;
import android.content.Intent;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.HandleResponseJson;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import mqj.com.library_usercenter.R;
import mqj.com.library_usercenter.ui.LoginActivity;
import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

public final class ErrorResponseUtil {

    public static final boolean checkLogin(ResponseCommonParamsBean commonParams) {
        if (commonParams != null) {
            if (AppErrorEnums.APP_TOKEN_INVALID.getCode() == commonParams.getCode()) {
                DeviceInfo.getInstance().setIsLogin(false);
                return true;
            }
        }
        return false;
    }

    public static final boolean checkLogin(HandleResponseJson mHandleResponse) {
        if (mHandleResponse != null && mHandleResponse.getCommonParams() != null) {
            if (AppErrorEnums.APP_TOKEN_INVALID.getCode() == mHandleResponse.getCommonParams().getCode()) {
                DeviceInfo.getInstance().setIsLogin(false);
                return true;
            }
        }
        return false;
    }


    public static final boolean checkLoginAndStartLogin(Activity mContext, ResponseCommonParamsBean commonParams) {
        if (checkLogin(commonParams)) {
            ToastUtils.showLong(mContext.getResources().getString(R.string.text_err_login));
            DeviceInfo.getInstance().setIsLogin(false);
            mContext.startActivity(new Intent(mContext, SelectCountryActivity.class));
            return true;
        }
        return false;
    }


    public static final void startLogin(Activity mContext) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The intent already names LoginActivity as its component, so that explicit target decides
        // resolution and the action string does not.
        intent.setAction("care.com.loginselect");
        mContext.startActivity(intent);
    }
}
