package com.fenretro.inteligentthemometer.ui.woman;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.TempScene;
import com.fenretro.inteligentthemometer.bean.BaseTempRecord;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.SyncDateBean;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.service.BlueConnectService;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;
import com.fenretro.inteligentthemometer.util.eventbus.SyncEvent;
import com.fenretro.inteligentthemometer.util.thread.SyncThread;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Basal temperature: the bound WD12 patch stand-in connects through BlueConnectService, which stores its
 * morning readings (history), the sync (SyncThread ticks, WomenBaseDataThread at 240)
 * computes the daily basal temperatures and the ovulation day, uploads today's value, and
 * WomenBaseTempActivity charts them.
 */
@RunWith(RobolectricTestRunner.class)
public class WomanBaseTempTest {
    private TimeZone zone;
    private TempScene scene;
    private ActivityController<WomenActivity> home;
    private final List<SubscriberExceptionEvent> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(noonZone());
        scene = new TempScene("WDT-5A12", "C4:7C:8D:6A:12:5A");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (home != null) {
            home.pause().stop().destroy();
        }
        scene.close();
        TimeZone.setDefault(zone);
    }

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        failures.add(event);
    }

    /**
     * A zone in which it is now about noon (a sync runs between 07:00 and 21:59, the mornings end at
     * 09:00) and at least 21 days into the year (the cycle code counts days by day of year).
     */
    private static TimeZone noonZone() {
        long now = System.currentTimeMillis();
        LocalDate day = LocalDate.now(ZoneOffset.UTC);
        if (day.getDayOfYear() <= 21) {
            day = day.plusDays(22 - day.getDayOfYear());
        }
        long noon = day.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        return new SimpleTimeZone((int) (noon - now), "WomanTestNoon");
    }

    private static LocalDate today() {
        Calendar c = Calendar.getInstance();
        return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar calendar(LocalDate day) {
        Calendar c = Calendar.getInstance();
        c.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), 12, 0, 0);
        return c;
    }

    /** a day of patch readings in the WD12 file: three in the morning at the given value, a warmer one at 15:00 */
    private static void readings(LocalDate day, float morning) {
        long date = (day.getYear() * 10000L + day.getMonthValue() * 100 + day.getDayOfMonth()) * 10000L;
        List<TempRecord> list = new ArrayList<>();
        list.add(new TempRecord(date + 600, morning - 0.1f));
        list.add(new TempRecord(date + 630, morning));
        list.add(new TempRecord(date + 700, morning + 0.1f));
        list.add(new TempRecord(date + 1500, 37.6f));
        TempModel.getInstance().saveTemp(list, calendar(day).getTime(), TempModel.getWd12Name());
    }

    private static void tick(int second) {
        EventBusEvent<SyncEvent> event = new EventBusEvent<>(EventType.TYPE_SYNC_TEMP);
        event.setData(new SyncEvent(second));
        EventBusUtil.sendEvent(event);
    }

    private int visibility(int id) {
        return home.get().findViewById(id).getVisibility();
    }

    /** Job 4 */
    @Test
    public void syncFindsOvulationUploadsTodayAndChartsTheDays() throws Exception {
        final LocalDate today = today();
        LocalDate start = today.minusDays(20);
        WomanScene.settings(5, 28, start);
        PreferencesUtils.putBoolean("WOMEN_IS_FIRST", true);
        // the patch as PeripheralFragment stores it when picked for the women's screen
        PreferencesUtils.putString("KEY_DEVICE_WD12", new String(ParcelableUtil.marshall(
                new MyBleBluetoothDevice(scene.patch.getName(), scene.patch.getMac(), "未连接"))));
        PreferencesUtils.putString("BATTERY_WD12", "0");
        // earlier mornings synced from the patch: 36.3 until cycle day 15, 36.8 from day 16 on
        for (LocalDate d = start; d.isBefore(today); d = d.plusDays(1)) {
            readings(d, d.isBefore(start.plusDays(15)) ? 36.3f : 36.8f);
        }
        // this morning's readings, stored on the patch (06:00, 06:30, 07:00); it now measures 37.2
        scene.patch.addHistory(360, 36.7f);
        scene.patch.addHistory(330, 36.8f);
        scene.patch.addHistory(300, 36.9f);
        scene.patch.setTemperature(37.2f);
        home = Robolectric.buildActivity(WomenActivity.class).setup();
        Robolectric.buildService(BlueConnectService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 1);

        // the worn patch advertises once per second of app time; the service polls it every 3 s
        assertTrue(TempScene.idleUntil(() -> scene.patch.advertiseOnce() >= 0 && visibility(R.id.ll_async) == View.VISIBLE));
        assertEquals(View.GONE, visibility(R.id.rl_nor));
        assertTrue(SyncThread.getInstance().isAlive());
        // 130 s after the first reading the service reads the patch's stored readings into today's file
        assertTrue(TempScene.idleUntil(() -> scene.patch.advertiseOnce() >= 0 && WomanJQUtils.getInstance()
                .getEveryDayBaseTemp(TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), new Date())) > 30));
        tick(240);
        final String todayText = today.toString();
        // the thread's last step stores the before- and after-ovulation lists
        assertTrue(WomanScene.idleUntil(() -> !scene.backend.records(TempScene.PHONE, "womenBaseTemp").isEmpty()
                && PreferencesUtils.getObject("WOMEN_BASE_TEMP") != null
                && ((List<?>) PreferencesUtils.getObject("WOMEN_BASE_TEMP")).size() == 2));
        shadowOf(Looper.getMainLooper()).idle(); // delivers the sticky 65537 to the main-thread subscribers

        JSONObject upload = scene.backend.records(TempScene.PHONE, "womenBaseTemp").get(0);
        assertEquals(todayText, upload.getString("date"));
        assertEquals("36.8", upload.getString("temp"));
        Calendar ovulation = (Calendar) PreferencesUtils.getObject("WOMEN_PL_DAY_FOR_TEMP");
        assertNotNull(ovulation);
        assertEquals(start.plusDays(14).getDayOfYear(), ovulation.get(Calendar.DAY_OF_YEAR));
        List<BaseTempRecord> days = (List<BaseTempRecord>) PreferencesUtils.getObject("WOMEN_BASE_TEMP_ALL");
        assertEquals(91, days.size());
        assertEquals(todayText, days.get(90).getDate());
        assertEquals(36.3f, days.get(70).getTemp(), 0.001f);
        assertEquals(0f, days.get(69).getTemp(), 0.001f);
        assertTrue(failures.toString(), failures.isEmpty()); // the sticky 65537 reached WomenFragment.syncTemp too

        tick(300);
        assertTrue(WomanScene.idleUntil(() -> visibility(R.id.rl_nor) == View.VISIBLE));
        assertEquals(View.GONE, visibility(R.id.ll_async));
        SyncDateBean synced = (SyncDateBean) PreferencesUtils.getObject("SYNC_DATE");
        assertEquals(todayText, synced.getDate());
        assertEquals(DeviceInfo.uid, synced.getUid());

        WomanScene.click(home.get(), R.id.tv_show_base_temp);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        WomenBaseTempActivity chart = Robolectric.buildActivity(WomenBaseTempActivity.class, intent).setup().get();
        assertEquals("36.8", ((TextView) chart.findViewById(R.id.tv_temp_day)).getText().toString());
        List<Entry> points = ((LineDataSet) ((LineChart) chart.findViewById(R.id.temperature_chart)).getData().getDataSetByIndex(0)).getValues();
        assertEquals(21, points.size());
        assertEquals(70f, points.get(0).getX(), 0f);
        assertEquals(36.8f, points.get(20).getY(), 0.001f);
    }
}
