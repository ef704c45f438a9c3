package com.fenretro.inteligentthemometer;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fenrolix.com.taxilibrary.DeviceInfo;
import mqj.com.library_usercenter.R;
import mqj.com.library_usercenter.ui.LoginActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logs in through the app's own login screen, as a new user does: phone, SMS code from the backend stand-in, login. */
public final class AppLogin {

    private AppLogin() {
    }

    public static void byPhone(BackendStandIn backend, String phone) throws Exception {
        byPhone(backend, phone, new Intent());
    }

    /** @param started the intent that opened the login screen (e.g. the country choice's "next") */
    public static void byPhone(BackendStandIn backend, String phone, Intent started) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((CheckBox) a.findViewById(R.id.cb_xieyi)).setChecked(true);
        type(a, R.id.et_login_phone, phone);
        a.findViewById(R.id.btn_login_test).performClick();
        await(() -> backend.lastCode(phone) != null && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        type(a, R.id.et_login_testnumber, backend.lastCode(phone));
        a.findViewById(R.id.btn_login_start).performClick();
        await(() -> DeviceInfo.isLogin && a.isFinishing());
        ShadowDialog.reset(); // the login screen's dialogs are gone with it
        ShadowAlertDialog.reset();
    }

    /** types into a field the way a user does: the field has the focus (the login watcher reads it) */
    private static void type(LoginActivity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        assertTrue("login did not finish", BleAir.idleUntil(condition, 30000));
    }
}
