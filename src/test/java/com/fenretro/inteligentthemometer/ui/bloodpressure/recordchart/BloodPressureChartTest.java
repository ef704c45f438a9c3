/*
 * Checks the month view of BloodPressureChartActivity against readings put into BackendStandIn for
 * the account's first family member, who is also stored as the last blood pressure user. Two
 * readings fall on today and three in last month, two of them on the 20th. The test reads the
 * header averages, the systolic points of the LineChart and the row count. It then picks last
 * month in the month dialog and finally selects day 10 through the fragment's onValueSelected.
 * at() builds timestamps and findWheels finds the dialog's NumberPickers.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Month chart: the member's readings of a month from tempBooldPressureList, averaged per day. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureChartTest {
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
     * Clones month so that the caller's Calendar is untouched, then sets day and hour; minutes,
     * seconds and millis keep the copy's values. For example, at(last, 20, 20) gives 20:00 on the
     * 20th of last month.
     */
    private static long at(Calendar month, int day, int hour) {
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    /** y values of the systolic line (data set 1; 0 and 4 are padding) by x = day of month */
    private static List<String> systolicPoints(Activity a) {
        // The chart is expected to be the first child of this layout.
        LinearLayout root = (LinearLayout) a.findViewById(R.id.ll_bloodpressure_mpchart_bg);
        LineDataSet set = (LineDataSet) ((LineChart) root.getChildAt(0)).getData().getDataSetByIndex(1);
        List<String> out = new ArrayList<>();
        // Entry x and y are floats cast to int, so a y of 151.0 prints as 151 and a y of 150.5
        // would print as 150.
        for (Entry e : set.getValues()) {
            out.add((int) e.getX() + "=" + (int) e.getY());
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void monthChartAveragesPerDayAndFollowsPickedMonthAndDay() throws Exception {
        String phone = "13612345678";
        DeviceInfo.getInstance().setToken(backend.signIn(phone));
        DeviceInfo.getInstance().setIsLogin(true);
        JSONObject m = backend.account(phone).getJSONArray("family").getJSONObject(0);
        int id = m.getIntValue("id");
        long now = System.currentTimeMillis();
        // 120/80/70 and 131/91/81 today average to 125.5/85.5/75.5, which the header shows as 125,
        // 85 and 75.
        backend.putBloodPressure(id, 120, 80, 70, now - 2000);
        backend.putBloodPressure(id, 131, 91, 81, now - 1000);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Last month has 110/70/65 alone on the 10th, and 150 and 152 on the 20th, which average
        // to 151 systolic, 97 diastolic and 92 heart rate.
        backend.putBloodPressure(id, 110, 70, 65, at(last, 10, 8));
        backend.putBloodPressure(id, 150, 96, 90, at(last, 20, 8));
        backend.putBloodPressure(id, 152, 98, 94, at(last, 20, 20));
        FamilyUserBean bean = new FamilyUserBean();
        bean.setId(id);
        bean.setNickname(m.getString("nickname"));
        // The member is stored before the screen is built, and the screen then opens on that
        // member and shows the nickname in tv_right.
        FamilyUserCache.getInstance().saveLastBooldPressureUser(bean);

        final Activity a = Robolectric.buildActivity(BloodPressureChartActivity.class).setup().get();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(BleAir.idleUntil(() -> "125".equals(text(a, R.id.tv_head_bloodpressure_chart_systolic)), 10000));
        assertEquals("85", text(a, R.id.tv_head_bloodpressure_chart_diastolic));
        assertEquals("75", text(a, R.id.tv_head_bloodpressure_chart_heart));
        assertEquals(today + "=125", systolicPoints(a).get(0));
        assertEquals(m.getString("nickname"), text(a, R.id.tv_right));
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.recycler_bloodpressure_chart);
        // One more row than today's two readings.
        assertEquals(1 + 2, rows.getAdapter().getItemCount());

        // month picker: last month
        a.findViewById(R.id.tv_bloodpressure_chart_month).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // findWheels returns the first LinearLayout whose first child is a NumberPicker; child 0
        // is set to the year and child 1 to the month, with +1 because Calendar.MONTH counts from
        // 0.
        ViewGroup wheels = findWheels(dialog.getWindow().getDecorView());
        ((NumberPicker) wheels.getChildAt(0)).setValue(last.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(last.get(Calendar.MONTH) + 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until last month's data replaces today's; the chart then holds exactly one point
        // per day, for days 10 and 20.
        assertTrue(BleAir.idleUntil(() -> systolicPoints(a).contains("20=151"), 10000));
        assertEquals(Arrays.asList("10=110", "20=151"), systolicPoints(a));
        assertTrue(text(a, R.id.tv_bloodpressure_chart_month).startsWith(last.get(Calendar.YEAR) + "年"));
        // the header shows the month's latest day until a day is selected
        assertEquals("151", text(a, R.id.tv_head_bloodpressure_chart_systolic));
        assertEquals("97", text(a, R.id.tv_head_bloodpressure_chart_diastolic));
        assertEquals("92", text(a, R.id.tv_head_bloodpressure_chart_heart));
        assertEquals(1 + 2, rows.getAdapter().getItemCount());

        // a day selected on the chart shows that day's averages and readings
        BloodPressureChartFragment f = (BloodPressureChartFragment) a.getFragmentManager().findFragmentById(R.id.fl_shuck_content);
        // Calls the chart's selection callback directly with x = 10 and data set index 1, after
        // which the header shows day 10's single reading and the list holds that reading plus the
        // extra row.
        f.onValueSelected(new Entry(10, 110), new Highlight(10, 110, 1));
        assertEquals("110", text(a, R.id.tv_head_bloodpressure_chart_systolic));
        assertEquals("65", text(a, R.id.tv_head_bloodpressure_chart_heart));
        assertEquals(1 + 1, rows.getAdapter().getItemCount());
    }

    /**
     * Depth-first search; returns null if no such layout exists, in which case the caller's
     * getChildAt throws NullPointerException.
     */
    private static ViewGroup findWheels(View v) {
        if (v instanceof LinearLayout && ((LinearLayout) v).getChildCount() > 0
                && ((LinearLayout) v).getChildAt(0) instanceof NumberPicker) {
            return (ViewGroup) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewGroup g = findWheels(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
