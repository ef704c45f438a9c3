/*
 * Runs the temperature history screens for one signed-in member against the backend started by
 * BackendStandIn. Readings reach the screens by three paths: TempModel's save calls write per-day
 * files under TempModel.DATA_DIR, saveHaveJustRecvHistoryTempList stores a whole day as already
 * received, and uploadRows posts hour rows through HttpService so that DateActivity must download
 * them. Charts are read back as one entry per minute of the day, so 09:30 is index 9 * 60 + 30 =
 * 570. idleUntil pumps the main looper and real time until answers arrive.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.bean.temp.RecentlyUploadUserTempsBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.FileUtils;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Temperature history: the day chart (DateActivity) and the reading list (DataRecordActivity), signed in
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TempDataTest {

    /**
     * The account signed in for every test; its first family member owns all the readings.
     */
    private static final String PHONE = "13800000077";

    private BackendStandIn backend;
    private FamilyUserBean member;
    private String memberId;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
        // The token and the login flag are set before any screen starts, because the screens call
        // the backend as this account.
        DeviceInfo.getInstance().setToken(backend.signIn(PHONE));
        DeviceInfo.getInstance().setIsLogin(true);
        // The member is parsed from the backend's own account record by converting it to a JSON
        // string and back, so its id is the one that uploads and downloads use.
        member = JSON.parseObject(backend.account(PHONE).getJSONArray("family").getJSONObject(0).toJSONString(),
                FamilyUserBean.class);
        FamilyUserCache.getInstance().saveLastUser(member);
        // Screens and TempModel calls address readings by this string form of the member id.
        memberId = member.getId() + "";
        // written by the temperature home screen, the way to these screens
        PreferencesUtils.putString("TEMPERATURE_UINT", "℃");
        FileUtils.deleteDirectory(TempModel.DATA_DIR); // day files of earlier tests
    }

    @After
    public void tearDown() {
        backend.stop();
        // System properties live for the whole JVM, so clearing backend.host keeps the value from
        // reaching later tests.
        System.clearProperty("backend.host");
    }

    /**
     * readings saved by TempModel are charted in their minute slots, with the day's maximum and the warning
     * line; a day picked in the date dialog is charted the same way
     */
    @Test
    public void savedReadingsShowOnTheDayChart() throws Exception {
        // 37.5 becomes the chart's limit line, which is checked further down.
        TempModel.getInstance().saveHighWarn(37.5f);
        TempModel.getInstance().saveCurrentTemp(36.6f, today(8, 0), memberId);
        TempModel.getInstance().saveCurrentTemp(38.2f, today(9, 30), memberId);
        // a reading from just before midnight is kept with its own day
        Calendar lastNight = Calendar.getInstance();
        lastNight.add(Calendar.DAY_OF_YEAR, -1);
        lastNight.set(Calendar.HOUR_OF_DAY, 23);
        lastNight.set(Calendar.MINUTE, 59);
        TempModel.getInstance().saveCurrentTemp(36.9f, lastNight.getTime(), memberId);
        // The 23:59 reading from last night lands only in yesterday's file, and today's file holds
        // just the two morning readings.
        assertEquals(1, TempModel.getInstance().getSpecifyDayTemps(memberId, lastNight.getTime()).size());
        assertEquals(2, TempModel.getInstance().getTodayTemps(memberId).size());
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_YEAR, -40);
        String earlierYmd = new SimpleDateFormat("yyyyMMdd").format(earlier.getTime());
        // The record time is a yyyyMMddHHmm number: earlierYmd followed by 0705, which is 07:05 on
        // the day 40 days back.
        TempModel.getInstance().saveHaveJustRecvHistoryTempList(new ArrayList<>(Arrays.asList(
                new TempRecord(Long.parseLong(earlierYmd + "0705"), 37.1f))), earlier.getTime(), memberId);

        DateActivity activity = Robolectric.buildActivity(DateActivity.class).setup().get();
        // chartValues returns null until the chart has data, so this waits for the first load.
        idleUntil(() -> chartValues(activity) != null);

        List<Entry> values = chartValues(activity);
        assertEquals(36.6f, values.get(8 * 60).getY(), 0.01f);
        assertEquals(38.2f, values.get(9 * 60 + 30).getY(), 0.01f);
        assertEquals(29.7f, values.get(9 * 60 + 31).getY(), 0.01f); // no reading in that minute
        // The entry at index 570 carries x = (570 + 1) / 30 ≈ 19.033.
        assertEquals(19.0333f, values.get(9 * 60 + 30).getX(), 0.001f); // x in half-hours
        // tv_temp_day shows the day's highest reading, 38.2 of 36.6 and 38.2.
        assertEquals("38.2", text(activity, R.id.tv_temp_day));
        LineChart chart = activity.findViewById(R.id.temperature_chart);
        assertEquals(37.5f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.001f);

        activity.findViewById(R.id.tv_date).performClick();
        // The dialog's views are searched from its window's decor view: the picker by type and the
        // OK button by its label.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, DatePicker.class, null).updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH),
                earlier.get(Calendar.DAY_OF_MONTH));
        find(dialog, Button.class, activity.getString(android.R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets butterknife take clicks again
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(earlier.getTime()), text(activity, R.id.tv_date));
        // The earlier day's only reading, 37.1, is now its maximum, and it appears at index 7 * 60
        // + 5 = 425.
        assertEquals("37.1", text(activity, R.id.tv_temp_day));
        assertEquals(37.1f, chartValues(activity).get(7 * 60 + 5).getY(), 0.01f);

        // picking today again brings today back
        activity.findViewById(R.id.tv_date).performClick();
        dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar now = Calendar.getInstance();
        find(dialog, DatePicker.class, null).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        find(dialog, Button.class, activity.getString(android.R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()), text(activity, R.id.tv_date));
        // Back on today the maximum is 38.2 again, so switching days reloads the chart instead of
        // keeping the earlier day.
        assertEquals("38.2", text(activity, R.id.tv_temp_day));
    }

    /** the first view of the type (with the text, if given) under root */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth-first, checking parents before children. When text is given, the
        // match is cast to TextView, so type must be a TextView subclass such as Button; when text
        // is null, only the type counts.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no view under root matches.
        return null;
    }

    /** a day held only by the backend (with a short, partly filled hour) is downloaded, charted and saved */
    @Test
    public void dayOnlyOnTheBackendIsDownloadedAndCharted() throws Exception {
        // hour "0": the 13 rows are yesterday 12:00 ... 23:00 and today 00:00; row 2 = yesterday 14:00, row 3 = 15:00
        uploadRows("0", 2, "36.9,37.4");
        // Row 3 lies one hour later, at 15:00, and both its readings are below 37.4, so the day's
        // maximum stays 37.4.
        uploadRows("0", 3, "37.0,37.1");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String yesterdayStr = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());

        DateActivity activity = Robolectric.buildActivity(DateActivity.class).setup().get();
        // today (only empty rows on the backend) is downloaded and saved first
        assertTrue(idleUntil(() -> TempModel.getInstance().getDayFile(memberId, new Date()).exists()));
        // tv_date_j steps one day back. The date label changes at once, while the chart waits for
        // the download.
        activity.findViewById(R.id.tv_date_j).performClick();
        assertEquals(yesterdayStr, text(activity, R.id.tv_date));
        assertTrue("not charted", idleUntil(() -> "37.4".equals(text(activity, R.id.tv_temp_day))));

        List<Entry> values = chartValues(activity);
        // Values within an hour row are successive minutes: 36.9 is 14:00, index 840, and 37.4 is
        // 14:01, index 841.
        assertEquals(36.9f, values.get(14 * 60).getY(), 0.01f);
        assertEquals(37.4f, values.get(14 * 60 + 1).getY(), 0.01f);
        assertEquals(29.7f, values.get(14 * 60 + 2).getY(), 0.01f); // no reading in that minute
        List<TempRecord> saved = TempModel.getInstance().getSpecifyDayTemps(memberId, yesterday.getTime());
        // The downloaded day is also written to yesterday's file, with the reading time as
        // yyyyMMdd followed by 1401.
        assertTrue(saved.toString(), containsReading(saved, yesterdayStr.replace("-", "") + "1401", 37.4f));
    }

    /** the reading list shows the day's readings newest first; the arrow steps to the day before */
    @Test
    public void readingListShowsTheDayNewestFirst() throws Exception {
        TempModel.getInstance().saveCurrentTemp(37.2f, today(8, 0), memberId);
        TempModel.getInstance().saveCurrentTemp(38.2f, today(9, 30), memberId);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String ymd = new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime());
        TempModel.getInstance().saveHaveJustRecvHistoryTempList(new ArrayList<>(Arrays.asList(
                new TempRecord(Long.parseLong(ymd + "2015"), 37.0f))), yesterday.getTime(), memberId);
        // The list is expected to open on the day stored under CURRENT_TIME, which is set here to
        // today.
        PreferencesUtils.putString("CURRENT_TIME",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        ActivityController<DataRecordActivity> screen = Robolectric.buildActivity(DataRecordActivity.class).setup();
        DataRecordActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_templist);
        // Two rows appear: today's two readings, without yesterday's 20:15 reading.
        idleUntil(() -> list.getChildCount() == 2);
        // Row 0 holds the later reading, 09:30, so the list runs newest first. Each row shows the
        // time, the value with the unit set in setUp, and a label.
        assertEquals("09:30", rowText(list, 0, R.id.body_temp_rec_item_middletime));
        assertEquals("38.2℃", rowText(list, 0, R.id.body_temp_rec_item_middlebodytemp));
        assertEquals("高烧", rowText(list, 0, R.id.body_temp_rec_item_right));
        assertEquals("08:00", rowText(list, 1, R.id.body_temp_rec_item_middletime));
        assertEquals("低烧", rowText(list, 1, R.id.body_temp_rec_item_right)); // 37.1-37.8 is a low fever

        // iv_time_jian steps to the previous day, whose only reading is at 20:15.
        activity.findViewById(R.id.iv_time_jian).performClick();
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), text(activity, R.id.tv_month));
        assertEquals("20:15", rowText(list, 0, R.id.body_temp_rec_item_middletime));
        assertEquals("37.0℃", rowText(list, 0, R.id.body_temp_rec_item_middlebodytemp));

        screen.pause().resume(); // back on screen: still the day picked with the arrow
        // Idles 100 ms of looper time so that any reload started by resume has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Checks the adapter count as well as the child view, so leftover views cannot hide a
        // reloaded list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("20:15", rowText(list, 0, R.id.body_temp_rec_item_middletime));
    }

    private Date today(int hour, int minute) {
        // Today at the given hour and minute; seconds and milliseconds keep the values of the
        // current time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    /** sends 13 hour rows for the member through the app's upload call: row `index` = `row`, the others empty */
    private void uploadRows(String hour, int index, String row) throws Exception {
        // Every one of the 13 rows except index holds "-1", the marker for an empty row.
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            rows.add(i == index ? row : "-1");
        }
        RecentlyUploadUserTempsBean bean = new RecentlyUploadUserTempsBean();
        bean.setId(member.getId());
        bean.setTemp(rows);
        // A one-element array lets the anonymous callback set the flag, and idleUntil keeps
        // pumping until it is set.
        final boolean[] done = new boolean[1];
        HttpService.getInstance().tempUpload(new ArrayList<>(Arrays.asList(bean)), hour, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // Only success sets the flag. The error callbacks leave it false, so a failed
                // upload shows up as the timeout assertion below.
                done[0] = true;
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
            }

            @Override
            public void onErrorNetwork(String error) {
            }
        });
        assertTrue("upload not answered", idleUntil(() -> done[0]));
    }

    private static boolean containsReading(List<TempRecord> records, String time, float temp) {
        for (TempRecord r : records) {
            // Times are compared as the decimal string of the long, for example yyyyMMdd followed
            // by 1401. Temperatures match within 0.01 to absorb float rounding.
            if (String.valueOf(r.getTime()).equals(time) && Math.abs(r.getTemp() - temp) < 0.01f) {
                return true;
            }
        }
        return false;
    }

    private static List<Entry> chartValues(android.app.Activity activity) {
        LineChart chart = activity.findViewById(R.id.temperature_chart);
        // Returns null until the chart has data, which lets the method serve as an idleUntil
        // condition.
        if (chart == null || chart.getData() == null) {
            return null;
        }
        // Only the first data set is read; its entries are the per-minute values.
        return ((LineDataSet) chart.getData().getDataSetByIndex(0)).getValues();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt indexes laid-out child views, so row must be one of the views currently on
        // screen.
        View item = list.getChildAt(row);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** lets the main looper (layout, Volley's answers) run until the condition holds, at most ~10 s */
    static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 000 ms of wall-clock time, checked after each round.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // Each round advances the main looper by 50 ms of its clock and then sleeps 10 ms of
            // real time, so work on other threads, such as network answers, can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is evaluated once more, so the caller gets its final state: true as soon
        // as it holds, false after the deadline.
        return condition.call();
    }
}
