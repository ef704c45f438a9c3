/*
 * Checks that DeviceInfo persists login state when it is set and that initContext reads it back.
 * The test sets token, phone, uid, login flag and birth date through the setters, clears the
 * static fields directly as a fresh process would have them, then calls initContext with the
 * Robolectric application and expects every value restored.
 */
package fenrolix.com.taxilibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /** Login state set at login survives a restart: initContext restores it from preferences. */
    @Test
    public void loginStateIsRestoredAfterRestart() {
        // A fresh DeviceInfo has an empty phone and no birth date, so the values asserted later
        // can only come from this test.
        assertEquals("", DeviceInfo.phone);
        assertNull(DeviceInfo.getBirth());
        DeviceInfo.getInstance().setToken("tok-1");
        DeviceInfo.getInstance().setPhoneNumber("13800000001");
        DeviceInfo.getInstance().setUid("12");
        DeviceInfo.getInstance().setIsLogin(true);
        DeviceInfo.setBirth("1990-01-02");

        // process restart: the statics are gone, the application initialises DeviceInfo again
        DeviceInfo.isLogin = false;
        DeviceInfo.token = DeviceInfo.phone = DeviceInfo.uid = "";
        DeviceInfo.birth = null;
        DeviceInfo.initContext(RuntimeEnvironment.getApplication());

        assertTrue(DeviceInfo.isLogin);
        assertEquals("tok-1", DeviceInfo.getToken());
        assertEquals("13800000001", DeviceInfo.phone);
        assertEquals("12", DeviceInfo.uid);
        assertEquals("1990-01-02", DeviceInfo.getBirth());
    }
}
