/*
 * Tests BloodPressureActivity with a BpMeterStandIn plugged into BleAir and one BackendStandIn for
 * the class. setUp installs BleAir, plugs in a meter at a fixed MAC, signs in a fresh phone
 * number, builds the screen and waits until LeProxy holds a BLE service. measure() taps measure,
 * advertises the meter, waits for the test panel to show and lets one second pass. Each test loads
 * the meter with a measurement or an error before calling measure(), then checks the screen text,
 * the commands the meter received, and the record saved once a family member returns from the
 * picker. The last test only checks that the advert strip fills with one item.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.hosts.BpMeterStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.ui.view.adview.VerticalADView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Blood pressure home: measure with the "Bioland-BPM" meter stand-in, save to the backend stand-in, ad strip. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureMeasureTest {
    private static BackendStandIn backend;
    /**
     * Incremented per test, so each test signs in as a new account with no records, starting at
     * 13720000000.
     */
    private static int phoneSeq = 20000000;
    private String phone;
    private BpMeterStandIn meter;
    private Activity activity;

    @BeforeClass
    public static void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void down() {
        backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        BleAir.install();
        // A new meter for each test; the test keeps the instance to queue a measurement and to
        // read back the commands it received.
        meter = BleAir.plugIn(new BpMeterStandIn("C0:11:22:33:44:55"));
        phone = "137" + (phoneSeq++);
        DeviceInfo.getInstance().setToken(backend.signIn(phone));
        DeviceInfo.getInstance().setIsLogin(true);
        PreferencesUtils.putBoolean("SPLASH_PRESSURE", true);
        activity = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        // Tapping measure before the service is bound would race the scan, so up to 5 s are
        // allowed for it.
        assertTrue(BleAir.idleUntil(() -> LeProxy.getInstance().getmBleService() != null, 5000));
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** taps "measure"; the scan finds the meter, which runs the measurement it was given */
    private void measure() throws Exception {
        activity.findViewById(R.id.btn_bloodpressure_measure).performClick();
        // The meter is advertised only after the tap, once scanning has been asked for.
        assertEquals(1, BleAir.advertise(meter));
        // the first command goes out a second after the meter is connected
        assertTrue(BleAir.idleUntil(() -> activity.findViewById(R.id.ll_bloodpressure_test_root).getVisibility() == View.VISIBLE, 10000));
        // idleFor moves the main looper's clock ahead by one second and runs everything due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void measureShowsLiveAndResultThenSavesToChosenMember() throws Exception {
        // The meter is loaded before measuring; the test checks 128, 84, 72 and 270 on screen, and
        // passes the other numbers to the meter as they are.
        meter.measure(128, 84, 72, 60, 110, 152, 270);
        measure();
        // The other result fields are read only after the systolic view shows 128.
        assertTrue(BleAir.idleUntil(() -> text(R.id.tv_bloodpressure_high).getText().toString().contains("128"), 10000));
        assertEquals("舒张压  84 mmHg", text(R.id.tv_bloodpressure_low).getText().toString());
        assertEquals("72 bmp", text(R.id.tv_bloodpressure_heart).getText().toString());
        assertEquals("当前压力270mmHg", text(R.id.tv_bloodpressure_current).getText().toString());
        // Waits up to 2 s for a third command without asserting; the next line checks the whole
        // list in order.
        BleAir.idleUntil(() -> meter.commands().size() == 3, 2000);
        assertEquals(Arrays.asList("5A0A00", "5A0A01", "5A0A05"), meter.commands());

        // save: pick the family member, the reading goes to tempBloodPressureAdd
        text(R.id.tv_bloodpressure_testing).performClick();
        // Tapping the testing text starts the member picker for a result; returning the account's
        // first member leads to the save.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectFamilyUserActivity.class.getName(), pick.intent.getComponent().getClassName());
        JSONObject member = backend.account(phone).getJSONArray("family").getJSONObject(0);
        FamilyUserBean bean = new FamilyUserBean();
        bean.setId(member.getIntValue("id"));
        bean.setNickname(member.getString("nickname"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("FamilyUserBean", bean));
        // The panel hiding is taken as the save finishing, after which the backend holds exactly
        // one record for this phone.
        assertTrue(BleAir.idleUntil(() -> activity.findViewById(R.id.ll_bloodpressure_test_root).getVisibility() == View.GONE, 10000));
        List<JSONObject> saved = backend.records(phone, "bloodPressure");
        assertEquals(1, saved.size());
        assertEquals(128, saved.get(0).getIntValue("systolic"));
        assertEquals(84, saved.get(0).getIntValue("diastolic"));
        assertEquals(72, saved.get(0).getIntValue("heartRate"));
        assertEquals(member.getIntValue("id"), saved.get(0).getIntValue("familyUserId"));
    }

    @Test
    public void errorFrameFromMeterShowsTheError() throws Exception {
        // The meter is given error code 0x03; only the error text and the visibility changes on
        // screen are checked.
        meter.failWith(0x03);
        measure();
        assertTrue(BleAir.idleUntil(() -> "测量出错，请重新测量".equals(text(R.id.tv_bloodpressure_testing).getText().toString()), 10000));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_bloodpressure_high).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void adStripShowsThePressureAdverts() throws Exception {
        VerticalADView ads = (VerticalADView) activity.findViewById(R.id.adview);
        // Waits for the strip to fill, then expects it to be visible with exactly one child.
        assertTrue(BleAir.idleUntil(() -> ads.getChildCount() > 0, 10000));
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getChildCount());
    }
}
