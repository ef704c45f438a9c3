/*
 * Tests the record table screen against one backend shared by the class. Before each test a new
 * account is signed in and its family is cached. The test posts records through FamilyTestSupport
 * and opens BloodGlucoseRecordActivity for the first member. One test checks the rows by day and
 * meal, the scope counts, and that a cell opens its record for editing and saves the edit. The
 * other drives the date pickers and checks the order and span rules through toasts and row counts.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.result.BloodGlucoseResultActivity;
import com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record table: a date range from tempBloodGlucoseRecordList by day and meal, counts, a cell opens the record for editing. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseRecordTest {
    private static BackendStandIn backend;
    /**
     * Static counter, so each test signs in a new phone number, for example "13393333000" and then
     * "13393333001". Records from one test therefore never appear in another.
     */
    private static int phoneSeq = 393333000;
    private String phone;
    private FamilyUserBean member;

    @BeforeClass
    public static void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void down() {
        backend.stop();
    }

    @Before
    public void signIn() {
        phone = "13" + (phoneSeq++);
        DeviceInfo.getInstance().setToken(backend.signIn(phone));
        DeviceInfo.getInstance().setIsLogin(true);
        List<FamilyUserBean> family = JSON.parseArray(backend.account(phone).getJSONArray("family").toJSONString(), FamilyUserBean.class);
        FamilyUserCache.getInstance().saveFamilyUserBeanList(family);
        // The first family member is the one whose records are added and whose table is opened.
        member = family.get(0);
    }

    /**
     * Returns today minus the given days at the given hour with the minute set to 0. Seconds and
     * milliseconds keep their current values. For example, daysAgo(1, 13) is yesterday at 13:00.
     */
    private static long daysAgo(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /**
     * Meal codes follow the test's comments: 1 fasting, 4 after lunch, 7 before sleep. The
     * creation time decides which day row the record lands in.
     */
    private void add(float glucose, int meal, long time) throws Exception {
        BloodGlucoseRecordBean bean = new BloodGlucoseRecordBean(member.getId(), glucose);
        bean.setMeal(meal);
        bean.setMedicine(1);
        bean.setCreatTime(time);
        FamilyTestSupport.post(backend, DeviceInfo.getToken(), "tempBloodGlucoseRecordAdd", bean);
    }

    private Activity open() {
        // The member is passed under the "FamilyUserBean" extra, which the screen uses to pick
        // whose records to list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodGlucoseRecordActivity.class)
                .putExtra("FamilyUserBean", member);
        return Robolectric.buildActivity(BloodGlucoseRecordActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tableByDayAndMealCountsScopesAndCellEditsTheRecord() throws Exception {
        add(9.0f, 1, daysAgo(0, 6));   // fasting, older: the slot shows the newest
        add(5.0f, 1, daysAgo(0, 7));   // fasting, normal
        add(12.0f, 4, daysAgo(1, 13)); // after lunch, high
        add(3.5f, 7, daysAgo(3, 22));  // before sleep, low
        add(5.0f, 1, daysAgo(10, 7));  // outside the 7 days
        Activity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_blood_glucose_record);
        // Counts are filled after the list request returns. The high count is polled first, and
        // the other two counts are read once it appears.
        assertTrue(BleAir.idleUntil(() -> "1".equals(text(activity, R.id.tv_bloodglucose_count_high)), 10000));
        assertEquals("1", text(activity, R.id.tv_bloodglucose_count_normal));
        assertEquals("1", text(activity, R.id.tv_bloodglucose_count_low));
        // The default range has seven rows, today at position 0 and three days ago at position 3.
        // The record from ten days ago lies outside it.
        assertEquals(7, list.getAdapter().getItemCount());
        // Position 3 must be laid out before its view holder can be read.
        assertTrue(BleAir.idleUntil(() -> list.findViewHolderForAdapterPosition(3) != null, 5000));
        View today = list.findViewHolderForAdapterPosition(0).itemView;
        TextView fasting = (TextView) today.findViewById(R.id.tv_bloodglucose_item_limosis);
        // Today's fasting slot shows 5.0 from 07:00 rather than 9.0 from 06:00, the newer of the
        // two records.
        assertEquals("5.0", fasting.getText().toString());
        assertEquals("12.0", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_bloodglucose_item_after_lunch)).getText().toString());
        assertEquals("3.5", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.tv_bloodglucose_item_before_sleep)).getText().toString());

        // the cell opens the record in edit mode; saving goes to tempBloodGlucoseRecordEdit
        fasting.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BloodGlucoseResultActivity.class.getName(), edit.getComponent().getClassName());
        // The default of true makes a missing extra fail as well as an extra set to true.
        assertFalse(edit.getBooleanExtra("SELECT", true));
        // Kept to find the same record on the backend by its id after saving.
        BloodGlucoseRecordBean record = edit.getParcelableExtra("BloodGlucoseRecordBean");
        Activity result = Robolectric.buildActivity(BloodGlucoseResultActivity.class, edit).setup().get();
        assertEquals("空腹", text(result, R.id.tv_bloodglucose_result_meal));
        ((EditText) result.findViewById(R.id.et_bloodglucose_result_backup)).setText("复测");
        result.findViewById(R.id.btn_bloodglucose_save).performClick();
        // Polls the backend's stored glucose records until the edited id carries the new backup
        // text.
        assertTrue(BleAir.idleUntil(() -> {
            for (JSONObject r : backend.records(phone, "glucose")) {
                if (r.getIntValue("id") == record.getId()) {
                    return "复测".equals(r.getString("backup"));
                }
            }
            return false;
        }, 10000));
        // Still five records, so the save edited the existing record instead of adding one.
        assertEquals(5, backend.records(phone, "glucose").size());
    }

    /** Picks a date in the DatePicker the TextView opens. */
    private static void pick(TextView field, Calendar c) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // NumberPickers are gathered in view order, and indexes 0, 1 and 2 are taken as year,
        // month and day.
        collect(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so one is added. March, for example, is 2 and is set as
        // 3.
        wheels.get(1).setValue(c.get(Calendar.MONTH) + 1);
        ShadowNumberPicker shadow = shadowOf(wheels.get(1));
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand.
        // This lets the dialog's month-change handling run before the day wheel is set.
        shadow.getOnValueChangeListener().onValueChange(wheels.get(1), 0, wheels.get(1).getValue());
        wheels.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the pending main-thread work, such as the toast or the reload, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk: NumberPickers are added in the order they appear, and other view groups
     * are searched child by child.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Now minus the given number of days, with the time of day kept.
     */
    private static Calendar day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c;
    }

    @Test
    public void rangeMustBeOrderedAndAtMostSixtyDays() throws Exception {
        Activity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_blood_glucose_record);
        // The default seven-day range is loaded before any picker is changed.
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 7, 10000));
        TextView start = (TextView) activity.findViewById(R.id.tv_day_start);
        TextView end = (TextView) activity.findViewById(R.id.tv_day_end);

        // The default start is 6 days ago, so an end 7 days ago comes before it and must be
        // refused with a toast.
        pick(end, day(7)); // before the start (6 days ago)
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        // From 70 to 7 days ago is 63 days. That exceeds the limit, so a toast appears and the
        // list keeps its 7 rows.
        pick(start, day(70)); // 63 days up to the end
        assertEquals("时间跨度不能超过60天", ShadowToast.getTextOfLatestToast());
        assertEquals(7, list.getAdapter().getItemCount());

        // From 66 to 7 days ago is 66 - 7 = 59 days. Counting both end days gives 60 rows, which
        // is within the limit.
        pick(start, day(66)); // 59 days up to the end: 60 rows
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 60, 10000));
    }
}
