package com.fenretro.inteligentthemometer.util.thread;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.ui.temperature.data.DateActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.Gender;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.bean.temp.Relation;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.FileUtils;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FileUploadTread sends each family member's recent readings with tempUpload; the day chart later
 * downloads them again.
 */
@RunWith(RobolectricTestRunner.class)
public class TempDataUploadTest {

    private static final String PHONE = "13800000088";

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
        DeviceInfo.getInstance().setToken(backend.signIn(PHONE));
        DeviceInfo.getInstance().setIsLogin(true);
        // The day's values are compared as Celsius text such as "36.7", so the unit is fixed to ℃
        // for the whole test.
        PreferencesUtils.putString("TEMPERATURE_UINT", "℃");
        // Emptying the directory first keeps files from an earlier test from being uploaded or
        // charted here.
        FileUtils.deleteDirectory(TempModel.DATA_DIR);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("backend.host");
    }

    /** each member's readings reach the stand-in under that member; a later download charts the same values */
    @Test
    public void uploadReachesTheBackendAndComesBackOnDownload() throws Exception {
        FamilyUserBean me = JSON.parseObject(backend.account(PHONE).getJSONArray("family").getJSONObject(0)
                .toJSONString(), FamilyUserBean.class);
        FamilyUserBean daughter = addMember();
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Both readings use minute 0 of the current hour, so each lands in that hour's slot; the
        // member id is passed as a string.
        TempModel.getInstance().saveCurrentTemp(36.7f, at(hour, 0), me.getId() + "");
        TempModel.getInstance().saveCurrentTemp(38.4f, at(hour, 0), daughter.getId() + "");

        // The thread runs on its own, so its results are polled below rather than awaited.
        new FileUploadTread().start();

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue("nothing uploaded", idleUntil(() -> backend.temps(daughter.getId(), today) != null
                && backend.temps(me.getId(), today) != null));
        assertEquals("36.7", backend.temps(me.getId(), today).get(hour).split(",")[0]);
        assertEquals("38.4", backend.temps(daughter.getId(), today).get(hour).split(",")[0]);

        // the phone loses its day file: the chart downloads the day again
        FileUtils.deleteDirectory(TempModel.DATA_DIR);
        // With the files gone the chart screen has to fetch the day from the backend; saving me as
        // the last user makes it show the owner's reading rather than the daughter's.
        FamilyUserCache.getInstance().saveLastUser(me);
        DateActivity activity = Robolectric.buildActivity(DateActivity.class).setup().get();
        TextView max = activity.findViewById(R.id.tv_temp_day);
        // The day's maximum text signals that the download finished; with a single reading of 36.7
        // it equals that reading.
        assertTrue("not downloaded", idleUntil(() -> "36.7".equals(max.getText().toString())));
        LineChart chart = activity.findViewById(R.id.temperature_chart);
        List<Entry> values = ((LineDataSet) chart.getData().getDataSetByIndex(0)).getValues();
        // The chart's entries are indexed by minute from midnight, so a reading at minute 0 of
        // hour h sits at h*60, e.g. 14:00 at index 840.
        assertEquals(36.7f, values.get(hour * 60).getY(), 0.01f);
    }

    /**
     * Today's date at the given hour and minute; seconds and milliseconds keep the current time's
     * values.
     */
    private static Date at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    private FamilyUserBean addMember() throws Exception {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final FamilyUserBean[] added = new FamilyUserBean[1];
        HttpService.getInstance().tempFamilyUserAdd(
                new FamilyUserBean("Lily", Gender.FEMALE, "2018-05-01", 100, 16, Relation.DAUGHTER),
                new NetworkCallback<FamilyUserBean>() {
                    @Override
                    public void onResponse(FamilyUserBean bean, ResponseCommonParamsBean commonParams) {
                        // Only a success fills the slot; the error callbacks leave it null, so the
                        // wait below fails with "member not added" once its deadline passes.
                        added[0] = bean;
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                    }
                });
        assertTrue("member not added", idleUntil(() -> added[0] != null));
        return added[0];
    }

    /** lets the main looper (Volley's answers) run until the condition holds, at most ~10 s */
    private static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        // The condition is checked before each idle, so one that already holds returns without
        // running the looper; after the deadline the final call decides the result.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return condition.call();
    }
}
