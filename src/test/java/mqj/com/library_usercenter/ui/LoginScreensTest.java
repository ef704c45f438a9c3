package mqj.com.library_usercenter.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.hosts.QQAppStandIn;
import com.fenretro.hosts.WeChatAppStandIn;
import com.fenretro.inteligentthemometer.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import mqj.com.library_usercenter.R;
import mqj.com.library_usercenter.ui.login.OtherLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login screens (LoginActivity, OtherLoginActivity) against the backend stand-in, QQ and WeChat stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private static final String PHONE = "13800138000";
    private static BackendStandIn backend;
    /**
     * Event types seen by the observer; JUnit builds a new instance for each test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private final EventObserver observer = new EventObserver() {
        @Override
        public void onChange(String type, byte[] data) {
            events.add(type);
        }
    };

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("backend.host");
    }

    @Before
    public void loggedOut() {
        // DeviceInfo is static and shared by all tests, so each one starts logged out with no
        // phone number and no token.
        DeviceInfo.getInstance().setIsLogin(false);
        DeviceInfo.getInstance().setPhoneNumber("");
        DeviceInfo.getInstance().setToken("");
        // Only this one event type is collected; assertLoggedIn checks for it.
        EventSubject.getInstance().registerObserver(observer, "SYSTEM_LOGING_SUCCESS");
    }

    @After
    public void unregister() {
        // EventSubject is a singleton, so without this step the observers of earlier tests would
        // pile up and keep collecting.
        EventSubject.getInstance().removeObserver(observer);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Fails with "timed out" if the condition does not hold within 30 s of letting the app
        // run.
        assertTrue("timed out", BleAir.idleUntil(condition, 30000));
    }

    /** Types into a field the way a user does: the field has the focus (the login watcher reads it). */
    private static void type(Activity activity, EditText field, String text) {
        // Focus is set on both the view and the shadow activity before setText, because the
        // watcher runs during setText.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private LoginActivity openLogin() {
        // setup runs the activity through create, start and resume; the agreement box is then
        // ticked so that login requests are not stopped by it.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.cb_xieyi)).setChecked(true);
        return a;
    }

    /**
     * A successful login needs both the global login flag and the login screen finishing; the
     * family cache must then hold exactly one member.
     */
    private void assertLoggedIn(final LoginActivity a) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceInfo.isLogin && a.isFinishing();
            }
        });
        assertTrue(events.contains("SYSTEM_LOGING_SUCCESS"));
        assertEquals(1, FamilyUserCache.getInstance().getFamilyUserBeanList().size());
    }

    @Test
    public void smsCodeCountsDownAndLogsIn() throws Exception {
        final LoginActivity a = openLogin();
        TimeButton codeButton = (TimeButton) a.findViewById(R.id.btn_login_test);
        type(a, (EditText) a.findViewById(R.id.et_login_phone), PHONE);
        // The code button is enabled as soon as a phone number has been typed.
        assertTrue(codeButton.isEnabled());

        codeButton.performClick();
        assertFalse(codeButton.isEnabled());
        // The countdown starts at 60s on the click, and one second of main-looper time later the
        // text reads 59s.
        assertEquals("60s", codeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("59s", codeButton.getText().toString());
        await(new Callable<Boolean>() { // the app has the answer: its "code sent" dialog shows
            @Override
            public Boolean call() {
                return backend.lastCode(PHONE) != null && ShadowDialog.getLatestDialog() != null;
            }
        });

        // The code the backend actually issued for this number is typed, which enables the start
        // button.
        type(a, (EditText) a.findViewById(R.id.et_login_testnumber), backend.lastCode(PHONE));
        assertTrue(a.findViewById(R.id.btn_login_start).isEnabled());
        a.findViewById(R.id.btn_login_start).performClick();

        assertLoggedIn(a);
        assertEquals(PHONE, DeviceInfo.phone);
        assertEquals(backend.tokenOf(PHONE), DeviceInfo.getToken());
    }

    @Test
    public void wrongCodeShowsTheError() throws Exception {
        LoginActivity a = openLogin();
        type(a, (EditText) a.findViewById(R.id.et_login_phone), PHONE);
        a.findViewById(R.id.btn_login_test).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.lastCode(PHONE) != null;
            }
        });
        // Any code that differs from the issued one will do: 1111 if the issued code is 0000,
        // otherwise 0000.
        String wrong = backend.lastCode(PHONE).equals("0000") ? "1111" : "0000";
        type(a, (EditText) a.findViewById(R.id.et_login_testnumber), wrong);
        a.findViewById(R.id.btn_login_start).performClick();

        // The toast text is compared with the app's own resource string, so the test does not
        // depend on the language.
        final String expected = a.getString(R.string.code_error);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the error the user is still logged out and stays on the login screen.
        assertFalse(DeviceInfo.isLogin);
        assertFalse(a.isFinishing());
    }

    @Test
    public void voiceCodeClosesTheSpinner() throws Exception {
        LoginActivity a = openLogin();
        // A number of its own, so a code left from another test on the shared backend cannot
        // satisfy the check.
        type(a, (EditText) a.findViewById(R.id.et_login_phone), "13900139000");
        a.findViewById(R.id.tv_login_noget).performClick();
        // The click must show a progress dialog at once; latest picks the newest one shown.
        final ProgressDialog spinner = latest(ProgressDialog.class);
        assertTrue(spinner.isShowing());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !spinner.isShowing();
            }
        });
        // Once the spinner is gone, the backend has issued a code and the latest dialog shows the
        // success message.
        assertNotNull(backend.lastCode("13900139000"));
        assertEquals(a.getString(R.string.code_success_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void qqLoginHandsTheQQProfileOn() throws Exception {
        QQAppStandIn qq = QQAppStandIn.start().useForApp();
        try {
            qq.putUser("QQ-OPENID-1", "小企鹅", "女", "http://qq.example/head.png");
            LoginActivity a = openLogin();
            a.findViewById(R.id.iv_qq).performClick();

            // The app's start-for-result request to QQ is captured and answered with the prepared
            // user's openid.
            ShadowActivity.IntentForResult request = QQAppStandIn.takeRequest(a);
            assertNotNull(request);
            qq.answerLogin(a, request, "QQ-OPENID-1");

            assertLoggedIn(a);
            assertEquals("小企鹅", DeviceInfo.getNickName());
            assertEquals("2", DeviceInfo.sex);
            assertEquals("http://qq.example/head.png", DeviceInfo.imgLink);
            // The backend keeps the QQ account under the openid with a "qq:" prefix.
            assertNotNull(backend.account("qq:QQ-OPENID-1"));
        } finally {
            qq.stop();
        }
    }

    @Test
    public void weChatLoginGoesThroughWXEntryActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeChatAppStandIn.install(app);
        LoginActivity a = openLogin();
        a.findViewById(R.id.iv_wx).performClick();

        // The auth request the app sent to WeChat is captured; it must ask for the userinfo scope.
        SendAuth.Req req = WeChatAppStandIn.takeAuthRequest(app);
        assertNotNull(req);
        assertEquals("snsapi_userinfo", req.scope);
        // Building WXEntryActivity with the answer intent delivers the OK response and its code to
        // the app.
        Robolectric.buildActivity(WXEntryActivity.class,
                WeChatAppStandIn.authAnswer(app, req, BaseResp.ErrCode.ERR_OK, "wx-code-1")).setup();

        assertLoggedIn(a);
        assertTrue(DeviceInfo.getNickName().startsWith("微信用户"));
    }

    @Test
    public void weChatCancelClosesTheSpinner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeChatAppStandIn.install(app);
        LoginActivity a = openLogin();
        a.findViewById(R.id.iv_wx).performClick();
        final ProgressDialog spinner = latest(ProgressDialog.class);
        assertTrue(spinner.isShowing());

        // A user-cancel answer carries no code.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatAppStandIn.authAnswer(app,
                WeChatAppStandIn.takeAuthRequest(app), BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !spinner.isShowing();
            }
        });
        // Cancelling leaves the user logged out and the login screen open.
        assertFalse(DeviceInfo.isLogin);
        assertFalse(a.isFinishing());
    }

    @Test
    public void otherCountryLoginUsesTheSameCalls() throws Exception {
        // This screen uses the same field and button ids as LoginActivity.
        final OtherLoginActivity a = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        type(a, (EditText) a.findViewById(R.id.et_login_phone), "0912345678");
        a.findViewById(R.id.btn_login_test).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.lastCode("0912345678") != null;
            }
        });
        type(a, (EditText) a.findViewById(R.id.et_login_testnumber), backend.lastCode("0912345678"));
        a.findViewById(R.id.btn_login_start).performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceInfo.isLogin && a.isFinishing();
            }
        });
        assertEquals("0912345678", DeviceInfo.phone);
    }

    /**
     * Looks through the shown dialogs from newest to oldest and returns the first one of the
     * requested type; it throws AssertionError if there is none.
     */
    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
