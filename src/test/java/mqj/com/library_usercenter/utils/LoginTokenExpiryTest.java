package mqj.com.library_usercenter.utils;

import android.os.Looper;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.userinfo.UserInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import fenrolix.com.taxilibrary.DeviceInfo;
import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An expired token (APP_TOKEN_INVALID) logs the user out and restarts login at the country choice.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTokenExpiryTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("backend.host");
    }

    @Test
    public void expiredTokenLogsOutAndOpensCountryChoice() throws Exception {
        DeviceInfo.getInstance().setToken(backend.signIn("13600136000"));
        DeviceInfo.getInstance().setIsLogin(true);
        DeviceInfo.setSex("1");
        // The token is expired only after the app holds it, so the next request gets the
        // expired-token answer.
        backend.expireToken("13600136000");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // The sex popup opens from ll_sex, and picking male sends the change.
        a.findViewById(R.id.ll_sex).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_male).performClick();

        Intent next = null;
        long deadline = System.currentTimeMillis() + 30000;
        // Each pass runs the main looper so that posted responses are handled, then checks for a
        // started activity. The short sleep gives background work time between passes. The loop
        // ends at the first started activity or at the deadline.
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertTrue(next != null);
        assertEquals(SelectCountryActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(DeviceInfo.isLogin);
    }
}
