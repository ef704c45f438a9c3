/*
 * Tests the glucose target screens against one BackendStandIn that the class shares. The first
 * test reads the default bounds on BloodGlucoseTargetActivity and opens the edit screen with the
 * intent the list started. It checks the input filtering, saves, and hands RESULT_OK back to the
 * list so it redraws, then restores the defaults. The second test opens the edit screen directly
 * for the fasting minimum and enters three invalid values, checking the toast for each and that
 * nothing is stored. Each test signs in its own phone number, so backend targets from one test
 * never reach the other.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.target;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import fenrolix.com.taxilibrary.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Targets: the eight bounds, one edited with the screen's checks, restore defaults; saved with tempBloodGlucoseTargetSet. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseTargetTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void down() {
        backend.stop();
    }

    /**
     * Reads a TextView's text as a String; a wrong id gives ClassCastException or
     * NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Stores the backend token for phone and the login flag in the DeviceInfo singleton, so the
     * sign-in holds across later tests until one overwrites it.
     */
    private static void signIn(String phone) {
        DeviceInfo.getInstance().setToken(backend.signIn(phone));
        DeviceInfo.getInstance().setIsLogin(true);
    }

    @Test
    public void editOneBoundThenRestoreDefaults() throws Exception {
        String phone = "13944440001";
        signIn(phone);
        // Defaults are read straight after setup() and show one decimal plus the mmol/L unit.
        Activity list = Robolectric.buildActivity(BloodGlucoseTargetActivity.class).setup().get();
        assertEquals("3.9mmol/L", text(list, R.id.tv_bloodglucose_target_limosis_min));
        assertEquals("6.1mmol/L", text(list, R.id.tv_bloodglucose_target_limosis_max));
        assertEquals("11.1mmol/L", text(list, R.id.tv_bloodglucose_target_aftermeal_max));
        assertEquals("7.0mmol/L", text(list, R.id.tv_bloodglucose_target_beforesleep_max));

        list.findViewById(R.id.ll_bloodglucose_target_limosis_max).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // The edit activity is built from the exact intent the list fired, so it gets the list's
        // extras; here that opens it on the current fasting maximum 6.1.
        Activity edit = Robolectric.buildActivity(BloodGlucoseTargetEditActivity.class, open.intent).setup().get();
        EditText value = (EditText) edit.findViewById(R.id.et_blood_glucose_target_value);
        assertEquals("6.1", value.getText().toString());
        // Setting 1 and then inserting a point at index 0 produces .1, which the screen's text
        // handling rewrites.
        value.setText("1");
        value.getText().insert(0, "."); // a point typed first gets its zero
        assertEquals("0.1", value.getText().toString());
        value.setText("7.25"); // one decimal is kept
        assertEquals("7.2", value.getText().toString());
        edit.findViewById(R.id.btn_blood_glucose_target_save).performClick();
        // Finishing is taken as the sign that the save succeeded; afterwards the backend and
        // BloodGlucoseCache both hold 7.2, and untouched bounds such as limosisMin keep 3.9.
        assertTrue(BleAir.idleUntil(edit::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(7.2f, backend.glucoseTarget(phone).getFloatValue("limosisMax"), 0f);
        assertEquals(3.9f, backend.glucoseTarget(phone).getFloatValue("limosisMin"), 0f);
        assertEquals(7.2f, BloodGlucoseCache.INSTANCE.getTarget().getLimosisMax(), 0f);
        // The edit's RESULT_OK is delivered to the list by hand, after which the list shows 7.2.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals("7.2mmol/L", text(list, R.id.tv_bloodglucose_target_limosis_max));

        list.findViewById(R.id.btn_bloodglucose_target_restoredefault).performClick();
        // Restore defaults is confirmed by polling the backend until limosisMax is exactly 6.1f
        // again, then checking the list's text.
        assertTrue(BleAir.idleUntil(() -> backend.glucoseTarget(phone).getFloatValue("limosisMax") == 6.1f, 10000));
        assertEquals("6.1mmol/L", text(list, R.id.tv_bloodglucose_target_limosis_max));
    }

    @Test
    public void editRefusesZeroOutOfRangeAndCrossedBounds() throws Exception {
        String phone = "13944440002";
        signIn(phone);
        // The edit screen gets the cached defaults, not an intent from the list; enum value 1
        // selects the bound being edited.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodGlucoseTargetEditActivity.class)
                .putExtra("BloodGlucoseTargetBean", BloodGlucoseCache.INSTANCE.getTargetDefault())
                .putExtra("BloodGlucoseTargetEnum", 1); // fasting minimum, max 6.1
        Activity edit = Robolectric.buildActivity(BloodGlucoseTargetEditActivity.class, intent).setup().get();
        EditText value = (EditText) edit.findViewById(R.id.et_blood_glucose_target_value);
        // Each pair is an input and its expected toast: 0 is refused outright, 34.1 is outside 0
        // to 34, and 6.1 equals the fasting maximum, so it is not strictly below it.
        String[][] cases = {{"0", "数值不能为0"}, {"34.1", "请输入0~34之间的数值"}, {"6.1", "最小值必须小于最大值"}};
        for (String[] c : cases) {
            value.setText(c[0]);
            edit.findViewById(R.id.btn_blood_glucose_target_save).performClick();
            // The never-true condition only lets 100 ms pass, so the click's toast is posted
            // before it is read.
            BleAir.idleUntil(() -> false, 100);
            // The input is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // After all three refusals the screen is still open and no target was stored for this
        // phone.
        assertFalse(edit.isFinishing());
        assertTrue(backend.glucoseTarget(phone).isEmpty());
    }
}
