/*
 * Robolectric checks that three screens open and show their data: the glucose home, the women
 * analysis and the splash guide. The glucose check signs in against a BackendStandIn server and
 * saves the account's first family member as the last user. It then adds one record for that
 * member through HttpService and waits for the callback before building the screen, so the
 * screen's own query finds the record. The women check writes its preferences before each build.
 * The splash check moves through the guide by clicking pager children.
 */
package com.fenretro.inteligentthemometer.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.home.BloodGlucoseActivity;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.ui.splash.SplashActivity;
import com.fenretro.inteligentthemometer.ui.woman.WomenAnalysisActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screen generations kept beside the current ones: each opens and shows its data. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * Shared wait for replies that arrive asynchronously. It hands the condition to
     * BleAir.idleUntil with a 10000 ms limit, and callers assert the boolean it returns, so a
     * condition that never holds fails the test.
     */
    private static boolean idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return BleAir.idleUntil(condition, 10000);
    }

    /** ui/bloodglucose/home: the last record and the week's count come from the backend */
    @Test
    public void glucoseHomeShowsTheLastRecord() throws Exception {
        // Started inside this test and stopped at its end, so its accounts and records are not
        // seen by the other tests here.
        BackendStandIn backend = BackendStandIn.start(0).useForApp();
        String phone = "13900000077";
        DeviceInfo.getInstance().setToken(backend.signIn(phone));
        DeviceInfo.getInstance().setIsLogin(true);
        // The account's first family member goes through a JSON round trip into a FamilyUserBean.
        // Its id is the one the record is added for.
        FamilyUserBean member = JSON.parseObject(backend.account(phone).getJSONArray("family").getJSONObject(0)
                .toJSONString(), FamilyUserBean.class);
        FamilyUserCache.getInstance().saveLastUser(member);
        // A one-element array lets the anonymous callback set a flag that the later lambda can
        // read. Only onResponse sets it, so an error reply or network error leaves it false and
        // the wait below fails.
        final boolean[] saved = {false};
        HttpService.getInstance().tempRecordAdd(member.getId(), 6.1f, 1, 0, "", new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                saved[0] = true;
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
            }

            @Override
            public void onErrorNetwork(String error) {
            }
        });
        // The record must be stored before the activity is built, because the screen loads its
        // values while it is being set up.
        assertTrue(idleUntil(() -> saved[0]));
        ActivityController<BloodGlucoseActivity> home = Robolectric.buildActivity(BloodGlucoseActivity.class).setup();
        TextView value = home.get().findViewById(R.id.tv_bloodglucose_lastvalue);
        // The text is filled in asynchronously, so it is polled. The week count is read only after
        // the last value has appeared.
        assertTrue(idleUntil(() -> "6.1".equals(value.getText().toString())));
        assertEquals("1", ((TextView) home.get().findViewById(R.id.tv_bloodglucose_weekcount)).getText().toString());
        // Runs the rest of the lifecycle before the backend is stopped.
        home.pause().stop().destroy();
        backend.stop();
    }

    /** ui/woman/WomenAnalysisActivity (first version) charts the cycle set in the women's settings */
    @Test
    public void womenAnalysisChartsTheCycle() {
        // All three preferences are written before the activity is built, so the screen reads them
        // during setup.
        PreferencesUtils.putInt("women_jq_day", 5);
        PreferencesUtils.putInt("women_jq_week", 28);
        // LocalDate.toString gives the ISO form, here the date ten days before today.
        PreferencesUtils.putString("women_jq_date", LocalDate.now().minusDays(10).toString());
        ActivityController<WomenAnalysisActivity> analysis = Robolectric.buildActivity(WomenAnalysisActivity.class).setup();
        assertEquals(analysis.get().getString(R.string.women_analysis),
                ((TextView) analysis.get().findViewById(R.id.tv_title)).getText().toString());
        LineChart chart = analysis.get().findViewById(R.id.temperature_chart);
        // At least one data set means the chart was filled from the stored settings.
        assertTrue(chart.getData().getDataSetCount() > 0);
        analysis.pause().stop().destroy();

        // a next start on 2 January of next year (a long cycle makes it so on any day) is counted in whole days
        LocalDate today = LocalDate.now();
        // Worked case: if 2 January of next year is 200 days away, the cycle length becomes 210,
        // counted from the start ten days ago. The next start then falls exactly on that 2
        // January, and tv_days must read 200.
        LocalDate next = LocalDate.of(today.getYear() + 1, 1, 2);
        PreferencesUtils.putInt("women_jq_week", (int) ChronoUnit.DAYS.between(today.minusDays(10), next));
        WomenAnalysisActivity overNewYear = Robolectric.buildActivity(WomenAnalysisActivity.class).setup().get();
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(today, next)),
                ((TextView) overNewYear.findViewById(R.id.tv_days)).getText().toString());
    }

    /** ui/splash/SplashActivity: the first-use guide pages, the last one leads to the home screen */
    @Test
    public void splashGuideLeadsHome() {
        // A fresh build with no guide flags set beforehand, so the guide pages are shown.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewPager pager = splash.get().findViewById(R.id.view_pager);
        // The adapter holds exactly two pages. A click on the first advances to item 1, and a
        // click on the second leaves the guide.
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(1).performClick();
        // The shadow records the intent passed to startActivity. The splash must start
        // HomeActivity and also be finishing.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
    }
}
