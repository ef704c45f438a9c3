/*
 * Robolectric tests for the Mine tab of HomeActivity with a user already signed in. up() gets a
 * token from BackendStandIn for PHONE and writes token, phone, nickname and login flag into
 * DeviceInfo before any activity exists, and down() stops the backend. mineTab builds the home
 * screen, switches to the tab and drains the main looper. The tests cover menu navigation, a
 * suggestion stored on the backend, plain logout, logout caused by an expired token, account
 * cancellation that is first refused and then accepted, and the update dialog. Because DeviceInfo
 * holds state shared across screens, each test relies on up() setting it again.
 */
package com.fenretro.inteligentthemometer.ui.home.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.ui.home.ShellWait;
import com.fenretro.inteligentthemometer.ui.my.collect.MyCollectActivity;
import com.fenretro.inteligentthemometer.ui.my.mymessage.MyMessageActivity;
import com.fenretro.inteligentthemometer.ui.my.shareuser.ShareUserActivity;
import com.fenretro.inteligentthemometer.ui.my.suggest.SuggestActivity;
import com.fenretro.inteligentthemometer.ui.my.usehelp.UseHelpActivity;
import com.fenretro.inteligentthemometer.ui.my.usehelp.deviceconnect.DeviceConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenrolix.com.taxilibrary.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellMineTest {

    /**
     * The same number keys the sign-in, the backend's records and account lookups, and the expiry
     * calls, so all of them refer to one account.
     */
    private static final String PHONE = "13800009876";
    private BackendStandIn backend;

    @Before
    public void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
        DeviceInfo.getInstance().setToken(backend.signIn(PHONE));
        DeviceInfo.getInstance().setPhoneNumber(PHONE);
        // The tab shows this nickname in tv_mine_phone, which is what the first assertion
        // compares.
        DeviceInfo.setNickName("9876");
        DeviceInfo.getInstance().setIsLogin(true);
    }

    @After
    public void down() {
        backend.stop();
    }

    /**
     * Draining the looper after the tab click runs the posted work that shows the tab, so the
     * lookups that follow find its views.
     */
    private static HomeActivity mineTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_rb_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Expects that a click started an activity; each call consumes one started intent.
     */
    private static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileMenuSuggestionAndLogout() throws Exception {
        HomeActivity home = mineTab();
        TextView phone = (TextView) home.findViewById(R.id.tv_mine_phone);
        assertEquals("9876", phone.getText().toString());
        assertEquals(View.VISIBLE, phone.getVisibility());
        // Logged in, the login button is INVISIBLE rather than GONE; after logout it comes back as
        // VISIBLE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_login).getVisibility());

        home.findViewById(R.id.ll_my_collect).performClick();
        assertEquals(MyCollectActivity.class.getName(), started(home));
        home.findViewById(R.id.ll_msg).performClick();
        assertEquals(MyMessageActivity.class.getName(), started(home));
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        assertNotNull(messages.findViewById(R.id.tv_device_connect_4)); // it hosts the message page
        home.findViewById(R.id.ll_xieyi).performClick();
        // Only the url extra is checked for the agreement entry, not the target class.
        assertEquals("http://203.0.113.10:8080/http/useragree.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        home.findViewById(R.id.ll_help).performClick();
        assertEquals(UseHelpActivity.class.getName(), started(home));
        // The help screen is built on its own to check that its device-connect entry leads to
        // DeviceConnectActivity.
        UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        help.findViewById(R.id.ll_help_device_connect).performClick();
        assertEquals(DeviceConnectActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.ll_feedback).performClick();
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), feedback.getComponent().getClassName());
        // The suggestion screen is built from the captured intent, as the app would start it.
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, feedback).setup().get();
        ((EditText) suggest.findViewById(R.id.et_suggest_content)).setText("希望增加夜间模式");
        suggest.findViewById(R.id.btn_suggest_submit).performClick();
        // Submitting is asynchronous, so both the stored record and the finishing screen are
        // polled instead of asserted right after the click.
        ShellWait.until("suggestion stored", () -> backend.records(PHONE, "suggest").size() == 1);
        ShellWait.until("suggestion screen closed", suggest::isFinishing);
        assertEquals("希望增加夜间模式", backend.records(PHONE, "suggest").get(0).getString("content"));

        // Logout is local: the login flag and the buttons change at once, while the account stays
        // on the backend, which sets it apart from account cancellation below.
        home.findViewById(R.id.tv_logout).performClick();
        assertFalse(DeviceInfo.isLogin);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_logout).getVisibility());
        assertNotNull(backend.account(PHONE));
    }

    /** the share contacts' request meets an expired token: logged out, and the Mine tab shows the login button again */
    @Test
    public void anExpiredTokenResetsTheMineTab() throws Exception {
        HomeActivity home = mineTab();
        // The token expires only after the tab is built, so the first request that meets it is the
        // one from ShareUserActivity.
        backend.expireToken(PHONE);
        home.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareUserActivity.class.getName(), share.getComponent().getClassName());
        // Only the setup of the share screen matters, because its request is what meets the
        // expired token; the controller is not kept.
        Robolectric.buildActivity(ShareUserActivity.class, share).setup();
        // The login flag is awaited first and the button second, because the tab's views change
        // after the flag does.
        ShellWait.until("logged out", () -> !DeviceInfo.isLogin);
        ShellWait.until("login button back", () -> home.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.tv_mine_phone).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_zhuxiao).getVisibility());
    }

    /**
     * getLatestDialog picks the confirmation opened by this click, so the positive button must be
     * pressed right after it and before any other dialog appears.
     */
    private static void confirmAccountCancel(HomeActivity home) {
        home.findViewById(R.id.tv_zhuxiao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void accountCancelRemovesTheAccountAndARefusalKeepsTheUserIn() throws Exception {
        HomeActivity home = mineTab();
        // With an expired token the cancellation is refused: a network-error toast, the user still
        // logged in and the account still present.
        backend.expireToken(PHONE);
        confirmAccountCancel(home);
        ShellWait.until("refusal told", () -> ShadowToast.showedToast("网络错误，请重试"));
        assertTrue(DeviceInfo.isLogin);
        assertNotNull(backend.account(PHONE));

        // A fresh token from signIn lets the second confirmation go through, which removes the
        // account and logs the user out.
        DeviceInfo.getInstance().setToken(backend.signIn(PHONE));
        confirmAccountCancel(home);
        ShellWait.until("account removed", () -> backend.account(PHONE) == null);
        ShellWait.until("logged out", () -> !DeviceInfo.isLogin);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_zhuxiao).getVisibility());
    }

    @Test
    public void theUpdateMenuShowsTheNewVersion() throws Exception {
        HomeActivity home = mineTab();
        // The start-up dialog is dismissed first, so that isShowing on the latest dialog can only
        // turn true when the menu opens a new one.
        ShellWait.until("start-up update dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.ll_update).performClick();
        ShellWait.until("update dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog text is expected to name version 1.2.0.
        assertTrue(message.getText().toString().contains("1.2.0"));
    }
}
