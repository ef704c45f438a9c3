/*
 * Each test stores a period length, cycle length and last start with WomanScene.settings, then
 * opens WomenActivity through openCalendar. It asserts the day types from
 * SimpleMonthAdapter.getDayType, and some tests also check drawn cell colors through cell. Some
 * open the analysis screen from the menu through openAnalysis. Every expected date is derived from
 * today, so the expectations hold on any run date. The scene is built before each test and closed
 * after it, together with the activity when one was opened.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.view.calendarView.DayPickerView;
import com.fenretro.inteligentthemometer.ui.view.calendarView.SimpleMonthAdapter;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import static com.fenretro.inteligentthemometer.ui.view.calendarView.SimpleMonthAdapter.TYPE_JINGQI;
import static com.fenretro.inteligentthemometer.ui.view.calendarView.SimpleMonthAdapter.TYPE_JINGQI_YUCE;
import static com.fenretro.inteligentthemometer.ui.view.calendarView.SimpleMonthAdapter.TYPE_NORMAL;
import static com.fenretro.inteligentthemometer.ui.view.calendarView.SimpleMonthAdapter.TYPE_PAILUAN_DAY;
import static com.fenretro.inteligentthemometer.ui.view.calendarView.SimpleMonthAdapter.TYPE_PAILUAN_DAYS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cycle calendar (WomenActivity / WomenFragment / DayPickerView) and the fertility analysis
 * (WomenAnalysisActivity2) computed from the stored settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WomanCycleTest {
    /**
     * Taken once when the test instance is created; every expected day and the month positions in
     * cell are computed from it.
     */
    private final LocalDate today = LocalDate.now();
    private WomanScene scene;
    private ActivityController<WomenActivity> home;

    @Before
    public void setUp() throws Exception {
        scene = new WomanScene();
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        scene.close();
    }

    private SimpleMonthAdapter openCalendar(int days, int cycle, LocalDate lastStart) throws Exception {
        // The settings are stored before the activity is built, so its setup sees them.
        WomanScene.settings(days, cycle, lastStart);
        home = Robolectric.buildActivity(WomenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the ad slot's answer comes while the screen is open (after it closed it would find no views)
        ViewGroup ad = home.get().findViewById(R.id.adview);
        // Passes once the ad slot is either filled or hidden.
        assertTrue(WomanScene.idleUntil(() -> ad.getChildCount() > 0 || ad.getVisibility() == View.GONE));
        return (SimpleMonthAdapter) calendar().getAdapter();
    }

    private DayPickerView calendar() {
        return (DayPickerView) home.get().findViewById(R.id.calendar_view);
    }

    private static int type(SimpleMonthAdapter adapter, LocalDate day) {
        // The month is passed zero-based, as in Calendar, hence the minus one.
        return adapter.getDayType(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /** the cell of a day as the calendar draws it (months from two before this one) */
    private TextView cell(LocalDate day) {
        SimpleMonthAdapter adapter = (SimpleMonthAdapter) calendar().getAdapter();
        SimpleMonthAdapter.ViewHolder holder = adapter.onCreateViewHolder(calendar(), 0);
        // Month pages start two months before the current one: this month is position 2, last
        // month 1, next month 3; for December of last year while today is in January, -12 + 12 - 1
        // + 2 gives 1.
        int position = (day.getYear() - today.getYear()) * 12 + day.getMonthValue() - today.getMonthValue() + 2;
        adapter.onBindViewHolder(holder, position);
        ViewGroup month = (ViewGroup) holder.itemView;
        // Children before index 2 are skipped; only the later rows are searched as weeks of day
        // cells.
        for (int row = 2; row < month.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) month.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                TextView text = (TextView) week.getChildAt(i);
                // Matched by the day-of-month text; the first cell with that number on the page
                // wins.
                if (text.getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                    return text;
                }
            }
        }
        // Fails the test with the date when no cell carries that number.
        throw new AssertionError("no cell for " + day);
    }

    private int color(int res) {
        return home.get().getResources().getColor(res);
    }

    /** Job 2: past and predicted periods, ovulation days and fertile windows on the calendar. */
    @Test
    public void calendarMarksPeriodsOvulationAndFertileDays() throws Exception {
        // With start 14 days ago and a 28-day cycle, the next start is start+28 = today+14.
        // Ovulation falls 14 days earlier, on today (start+14). The fertile window runs from
        // start+9 to start+18, and the predicted period from start+28 to start+32. The next
        // ovulation is start+42.
        LocalDate start = today.minusDays(14);
        SimpleMonthAdapter adapter = openCalendar(5, 28, start);

        assertEquals(TYPE_JINGQI, type(adapter, start));
        assertEquals(TYPE_JINGQI, type(adapter, start.plusDays(4)));
        assertEquals(TYPE_NORMAL, type(adapter, start.plusDays(5)));
        // the cycle before the stored start is shown too (setStartCalender)
        assertEquals(TYPE_JINGQI, type(adapter, start.minusDays(28)));
        // The earlier cycle started at start-28, so its ovulation is at start-28+14 = start-14.
        assertEquals(TYPE_PAILUAN_DAY, type(adapter, start.minusDays(14)));
        // ovulation 14 days before the next start, fertile 5 days before and 4 after it
        assertEquals(TYPE_PAILUAN_DAY, type(adapter, today));
        assertEquals(TYPE_NORMAL, type(adapter, start.plusDays(8)));
        assertEquals(TYPE_PAILUAN_DAYS, type(adapter, start.plusDays(9)));
        assertEquals(TYPE_PAILUAN_DAYS, type(adapter, start.plusDays(18)));
        assertEquals(TYPE_NORMAL, type(adapter, start.plusDays(19)));
        assertEquals(TYPE_JINGQI_YUCE, type(adapter, start.plusDays(28)));
        assertEquals(TYPE_JINGQI_YUCE, type(adapter, start.plusDays(32)));
        assertEquals(TYPE_PAILUAN_DAY, type(adapter, start.plusDays(42)));

        // The cell colors come from background ColorDrawables compared with resource colors: today
        // is the ovulation day and start is a period day.
        assertEquals(color(R.color.women_calendar_pailuan_day), ((ColorDrawable) cell(today).getBackground()).getColor());
        assertEquals(color(R.color.women_calendar_jingqi), ((ColorDrawable) cell(start).getBackground()).getColor());
    }

    /** Job 3: the analysis opened from the calendar's menu: today's class, chance, next period, chart. */
    @Test
    public void analysisShowsTodayAndTheNextPeriod() throws Exception {
        LocalDate start = today.minusDays(14);
        openCalendar(5, 28, start);
        WomenAnalysisActivity2 analysis = openAnalysis();

        assertEquals(analysis.getString(R.string.unsafe_day), text(analysis, R.id.tv_type));
        // The expected 14 equals the days from today to the next start, start+28 = today+14.
        assertEquals("90%", text(analysis, R.id.tv_percent));
        assertEquals("14", text(analysis, R.id.tv_days));
        LocalDate next = start.plusDays(28);
        assertEquals(String.valueOf(next.getMonthValue()), text(analysis, R.id.tv_month));
        assertEquals(String.valueOf(next.getDayOfMonth()), text(analysis, R.id.tv_date));
        LineChart chart = (LineChart) analysis.findViewById(R.id.temperature_chart);
        // The chart must hold at least four data sets.
        assertTrue(chart.getData().getDataSetCount() >= 4);
    }

    private WomenAnalysisActivity2 openAnalysis() {
        WomanScene.click(home.get(), R.id.iv_menu);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WomenAnalysisActivity2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WomenAnalysisActivity2.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A period that starts in one month and ends in the next is marked on both month pages. */
    @Test
    public void periodCrossingAMonthEnd() throws Exception {
        // Two days before the first of this month, so a 5-day period covers the last two days of
        // the previous month and the first three of this one.
        LocalDate start = today.withDayOfMonth(1).minusDays(2);
        SimpleMonthAdapter adapter = openCalendar(5, 28, start);
        for (int i = 0; i < 5; i++) {
            assertEquals(TYPE_JINGQI, type(adapter, start.plusDays(i)));
        }
        // start+1 is the last day of the previous month and start+2 is the first of this month, so
        // one cell is checked on each month page.
        assertEquals(color(R.color.women_calendar_jingqi), ((ColorDrawable) cell(start.plusDays(1)).getBackground()).getColor());
        assertEquals(color(R.color.women_calendar_jingqi), ((ColorDrawable) cell(start.plusDays(2)).getBackground()).getColor());
        assertEquals(TYPE_JINGQI_YUCE, type(adapter, start.plusDays(28)));
    }

    /** A start stored more than a year ago, in a period over a year end, is rolled on cycle by cycle. */
    @Test
    public void cyclesRolledOverAYearEnd() throws Exception {
        // Last year's 30 December with a 30-day cycle. The loop steps until the first start after
        // today (next), and last is the start before it. For example, on 15 March of a non-leap
        // year the starts are 29 Jan, 28 Feb and 30 Mar, giving last = 28 Feb and next = 30 Mar.
        LocalDate start = LocalDate.of(today.getYear() - 1, 12, 30);
        SimpleMonthAdapter adapter = openCalendar(5, 30, start);
        LocalDate next = start;
        while (!next.isAfter(today)) {
            next = next.plusDays(30);
        }
        LocalDate last = next.minusDays(30);
        assertEquals(TYPE_JINGQI, type(adapter, last));
        assertEquals(TYPE_JINGQI_YUCE, type(adapter, next));
        // Ovulation 14 days before the predicted start.
        assertEquals(TYPE_PAILUAN_DAY, type(adapter, next.minusDays(14)));
        WomenAnalysisActivity2 analysis = openAnalysis();
        assertEquals(String.valueOf(next.getMonthValue()), text(analysis, R.id.tv_month));
        assertEquals(String.valueOf(next.getDayOfMonth()), text(analysis, R.id.tv_date));
    }

    /** Shortest cycle the settings allow (20 days, 7-day period): no ovulation day, 4 fertile days. */
    @Test
    public void shortestCycle() throws Exception {
        // Start 6 days ago with a 7-day period, so today is the last period day. 20 - 14 puts
        // ovulation on start+6, which is still expected as a period day. The fertile days are
        // start+7 to start+10, and the predicted period is at start+20.
        LocalDate start = today.minusDays(6);
        SimpleMonthAdapter adapter = openCalendar(7, 20, start);
        assertEquals(TYPE_JINGQI, type(adapter, start.plusDays(6)));
        for (int i = 7; i <= 10; i++) {
            assertEquals(TYPE_PAILUAN_DAYS, type(adapter, start.plusDays(i)));
        }
        assertEquals(TYPE_NORMAL, type(adapter, start.plusDays(11)));
        assertEquals(TYPE_JINGQI_YUCE, type(adapter, start.plusDays(20)));
        WomenAnalysisActivity2 analysis = openAnalysis();
        assertEquals(analysis.getString(R.string.jingqi), text(analysis, R.id.tv_type));
        // The expected 7 equals the stored period length.
        assertEquals("7", text(analysis, R.id.tv_days));
    }

    /** Longest cycle the settings allow (45 days, 3-day period): ovulation on day 32. */
    @Test
    public void longestCycle() throws Exception {
        // Start 31 days ago with a 45-day cycle: ovulation at start+31 = today. The fertile days
        // run from start+26 to start+35. The predicted period covers start+45 to start+47, the
        // last of its 3 days being the one checked.
        LocalDate start = today.minusDays(31);
        SimpleMonthAdapter adapter = openCalendar(3, 45, start);
        assertEquals(TYPE_PAILUAN_DAY, type(adapter, today));
        assertEquals(TYPE_NORMAL, type(adapter, start.plusDays(25)));
        assertEquals(TYPE_PAILUAN_DAYS, type(adapter, start.plusDays(26)));
        assertEquals(TYPE_PAILUAN_DAYS, type(adapter, start.plusDays(35)));
        assertEquals(TYPE_NORMAL, type(adapter, start.plusDays(36)));
        assertEquals(TYPE_JINGQI_YUCE, type(adapter, start.plusDays(47)));
        WomenAnalysisActivity2 analysis = openAnalysis();
        assertEquals(analysis.getString(R.string.unsafe_day), text(analysis, R.id.tv_type));
        // The next start, start+45, is today+14, matching the expected 14.
        assertEquals("14", text(analysis, R.id.tv_days));
    }
}
