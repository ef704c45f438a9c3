package com.fenretro.inteligentthemometer.ui.woman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WomenSettingActivity: period length, cycle length and last period start, saved for the cycle
 * screens and tagged on the account.
 */
@RunWith(RobolectricTestRunner.class)
public class WomanSettingTest {
    private WomanScene scene;
    private WomenSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        scene = new WomanScene();
        activity = Robolectric.buildActivity(WomenSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the backend and clears the static DeviceInfo login, so this test's state does not
        // leak into the next one.
        scene.close();
    }

    /** opens a row's list and taps the value */
    private void choose(int row, String value) {
        // Clicking the row shows a popup window, and the latest one the application shadow
        // recorded is taken to be that row's list, so nothing else may open a popup in between.
        click(row);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            // value.equals only matches an equal String item, so value must be the list's exact
            // text, e.g. "5".
            if (value.equals(list.getItemAtPosition(i))) {
                // performItemClick goes through the list's item click listener, the same path as a
                // real tap; the adapter builds a fresh view for position i to pass along, and i
                // also serves as the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Reached only when the value is outside what the list offers, which is how the range test
        // fails.
        throw new AssertionError(value + " not offered");
    }

    /** a day on or before the given one that every month has (the picker's day wheel follows today's month) */
    private static LocalDate everyMonthHas(LocalDate day) {
        // Only days 29 to 31 step back, and they stop at the 28th of the same month, e.g.
        // 2024-03-31 becomes 2024-03-28 while the 15th stays as it is.
        while (day.getDayOfMonth() > 28) {
            day = day.minusDays(1);
        }
        return day;
    }

    /** opens the date picker, turns its wheels to the day and confirms */
    private void pickLastStart(LocalDate day) {
        click(R.id.ll_jq_day);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the year, month and day wheels as its first three children in
        // that order; the index-based casts rely on that layout.
        ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
        ((NumberPicker) wheels.getChildAt(0)).setValue(day.getYear());
        ((NumberPicker) wheels.getChildAt(1)).setValue(day.getMonthValue());
        ((NumberPicker) wheels.getChildAt(2)).setValue(day.getDayOfMonth());
        // Confirming runs the activity's own check on the chosen date; idling afterwards drains
        // the main looper so its effects are visible to the caller's assertions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        WomanScene.click(activity, id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 1: the chosen values are stored where the cycle screens read them, and the tag is sent. */
    @Test
    public void savesTheCycleAndTagsTheAccount() throws Exception {
        choose(R.id.ll_jq_days, "5");
        choose(R.id.ll_jq_week, "28");
        // Ten days back is inside the 45-day window, and everyMonthHas moves it back at most three
        // more days, e.g. the 30th becomes the 28th, still inside it.
        LocalDate start = everyMonthHas(LocalDate.now().minusDays(10));
        pickLastStart(start);
        assertEquals("5", text(R.id.tv_jq_day));
        assertEquals("28", text(R.id.tv_jq_week));

        click(R.id.ll_save);

        assertEquals(5, PreferencesUtils.getInt("women_jq_day"));
        assertEquals(28, PreferencesUtils.getInt("women_jq_week"));
        assertEquals(start, LocalDate.parse(PreferencesUtils.getString("women_jq_date")));
        assertTrue(PreferencesUtils.getBoolean("women_is_setting"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("women_is_setting", false));
        assertTrue(activity.isFinishing());
        assertTrue(WomanScene.idleUntil(() -> !scene.backend.records(WomanScene.PHONE, "tag").isEmpty()));
        assertEquals("women", scene.backend.records(WomanScene.PHONE, "tag").get(0).getString("tag"));
    }

    /** The lists offer 3..7 period days and 20..45 cycle days; a start in the future or over 45 days ago is refused. */
    @Test
    public void offersTheAllowedRangesAndRefusesBadStarts() {
        // Choosing both ends of each range shows each bound is offered; each later choice
        // overwrites the earlier one, so the rows end on 7 and 45.
        choose(R.id.ll_jq_days, "3");
        choose(R.id.ll_jq_days, "7");
        choose(R.id.ll_jq_week, "20");
        choose(R.id.ll_jq_week, "45");
        assertEquals("7", text(R.id.tv_jq_day));
        assertEquals("45", text(R.id.tv_jq_week));

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Example: on 31 December tomorrow falls in the next year, which the year wheel cannot
        // show, so the future-date check is skipped that day.
        if (tomorrow.getYear() == LocalDate.now().getYear()) { // the picker offers no later year
            pickLastStart(tomorrow);
            assertEquals(activity.getString(R.string.jingqi_day_right), ShadowToast.getTextOfLatestToast());
        }
        // 46 days back, possibly moved a few days further back by everyMonthHas, is past the
        // 45-day limit.
        pickLastStart(everyMonthHas(LocalDate.now().minusDays(46)));
        assertEquals(activity.getString(R.string.jingqi_day_of_45), ShadowToast.getTextOfLatestToast());
        // Both refused dates leave the date row empty, so no start has been accepted.
        assertEquals("", text(R.id.tv_jq_date));

        click(R.id.ll_save);
        // Saving without a start date only shows this toast: nothing is written and the activity
        // stays open.
        assertEquals(activity.getString(R.string.select_menstruation_last), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesUtils.getBoolean("women_is_setting"));
        assertFalse(activity.isFinishing());
    }
}
