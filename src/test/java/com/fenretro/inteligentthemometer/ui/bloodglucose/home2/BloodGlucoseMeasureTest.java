/*
 * Follows a measurement on the glucose home from start to result screen. The test signs in, posts
 * a fasting target of 4.4 to 5.5 to the backend and waits until the screen's query has put it into
 * BloodGlucoseCache. It then measures 108 on a GlucoseMeterStandIn plugged into BleAir and opens
 * the resulting BloodGlucoseResultActivity. The order matters: BLE is installed and the feature is
 * enabled before the screen is built, the service binds before the measure click, and the target
 * is cached before measuring, so the result is judged against the server's target rather than the
 * default.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.hosts.GlucoseMeterStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;
import com.fenretro.inteligentthemometer.ui.bloodglucose.result.BloodGlucoseResultActivity;
import com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Glucose home (home2): the server's target is cached, the "Bioland-BGM" stand-in is measured, the result opens. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseMeasureTest {
    /**
     * One backend serves the whole class. It is started before the first test and stopped after
     * the last.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void down() {
        backend.stop();
    }

    @Test
    public void measureWithMeterOpensResultJudgedAgainstServerTarget() throws Exception {
        // BleAir is installed before the meter is plugged in and before the activity binds its
        // service.
        BleAir.install();
        GlucoseMeterStandIn meter = BleAir.plugIn(new GlucoseMeterStandIn("C0:11:22:33:44:66"));
        String phone = "13911110001";
        DeviceInfo.getInstance().setToken(backend.signIn(phone));
        DeviceInfo.getInstance().setIsLogin(true);
        FamilyUserCache.getInstance().saveFamilyUserBeanList(
                JSON.parseArray(backend.account(phone).getJSONArray("family").toJSONString(), FamilyUserBean.class));
        PreferencesUtils.putBoolean("SPLASH_GLUCOSE", true);
        // Robolectric's package manager reports BLE as present only once this feature is set, and
        // that happens before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        // the account's target on the server: fasting 4.4 - 5.5
        BloodGlucoseTargetBean target = BloodGlucoseCache.INSTANCE.getTargetDefault();
        // Only the fasting bounds change on the default target before it is posted, so the posted
        // target differs from the cached default only there.
        target.setLimosisMin(4.4f);
        target.setLimosisMax(5.5f);
        FamilyTestSupport.post(backend, DeviceInfo.getToken(), "tempBloodGlucoseTargetSet", target);

        ActivityController<BloodGlucoseActivity> home = Robolectric.buildActivity(BloodGlucoseActivity.class).setup();
        final Activity activity = home.get();
        // Measuring is started only after LeProxy holds the bound service, with a wait of at most
        // 5000 ms.
        assertTrue(BleAir.idleUntil(() -> LeProxy.getInstance().getmBleService() != null, 5000));
        // tempBloodGlucoseTargetQuery puts the server's target into the cache
        assertTrue(BleAir.idleUntil(() -> BloodGlucoseCache.INSTANCE.getTarget().getLimosisMax() == 5.5f, 10000));

        meter.measure(108); // 108 mg/dL = 6.0 mmol/L
        activity.findViewById(R.id.btn_bloodglucose_measure).performClick();
        // The advertisement goes out only after the measure click, so the screen is already
        // scanning when the meter appears.
        assertEquals(1, BleAir.advertise(meter));
        // Waits up to 15000 ms for the meter to receive three commands, then checks them in the
        // order they were sent.
        assertTrue(BleAir.idleUntil(() -> meter.commands().size() == 3, 15000));
        assertEquals(Arrays.asList("5A0A00", "5A0A03", "5A0A05"), meter.commands());

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(BloodGlucoseResultActivity.class.getName(), result.getComponent().getClassName());
        // The record rides in the intent as a parcelable under "BloodGlucoseRecordBean". It must
        // carry the converted value and the first family member's id from the server account.
        BloodGlucoseRecordBean record = result.getParcelableExtra("BloodGlucoseRecordBean");
        assertEquals(6.0f, record.getGlucose(), 0f);
        JSONObject me = backend.account(phone).getJSONArray("family").getJSONObject(0);
        assertEquals(me.getIntValue("id"), record.getFamilyUserId());

        Activity resultScreen = Robolectric.buildActivity(BloodGlucoseResultActivity.class, result).setup().get();
        assertEquals("6.0", ((TextView) resultScreen.findViewById(R.id.tv_bloodglucose_lastvalue)).getText().toString());
        // fasting (the default meal) above the server's 5.5
        assertEquals("偏高", ((TextView) resultScreen.findViewById(R.id.tv_bloodglucose_laststatus)).getText().toString());

        home.pause().stop().destroy(); // leaving the page releases its service binding
        // After destroy the application must hold no bound service connection.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
