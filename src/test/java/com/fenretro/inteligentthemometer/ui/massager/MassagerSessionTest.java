/*
 * Runs MassagerActivity against a MassagerStandIn that BleAir plugs in, from opening the screen to
 * writing commands and ending the session. setUp clears sticky EventBus events and plugs in a new
 * massager, and each test opens the screen either with a sticky PositionBean or with the editor's
 * intent. Start is pressed, then connect() advertises the massager, waits for the connected text
 * and runs one more second of the main looper. After that the test reads the massager's segments,
 * received commands, level or stopped state. tearDown ends the BLE session before the screen is
 * paused, stopped and destroyed.
 */
package com.fenretro.inteligentthemometer.ui.massager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretro.hosts.BleAir;
import com.fenretro.hosts.MassagerStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.PositionBean;
import com.fenretro.inteligentthemometer.ui.massager.command.Command;
import com.fenretro.inteligentthemometer.ui.massager.diy.EditProgramActivity;
import com.fenretro.inteligentthemometer.ui.massager.help.MassagerHelpActivity;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Massage session with the IM07 stand-in: connect, program commands, level, battery, countdown, stop. */
@RunWith(RobolectricTestRunner.class)
public class MassagerSessionTest {
    private MassagerStandIn massager;
    private ActivityController<MassagerActivity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // Sticky events survive between tests, so a position left by an earlier test could
        // otherwise reach this test's screen.
        EventBus.getDefault().removeAllStickyEvents();
        BleAir.install();
        // plugIn returns the massager so the tests can read what it received and change its
        // battery or link.
        massager = BleAir.plugIn(new MassagerStandIn("IM07-5A3C", "D4:36:39:00:12:34"));
    }

    @After
    public void tearDown() throws Exception {
        // The session is ended before the activity is torn down, and teardown is skipped when no
        // screen was built.
        BleAir.endMassagerSession();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** the position chosen in SiteUseActivity arrives as a sticky event; the session screen opens */
    private void openWithPosition(String name, int refId) {
        PositionBean position = new PositionBean();
        position.setName(name);
        position.setRefId(refId);
        EventBusEvent<PositionBean> event = new EventBusEvent<>();
        event.setData(position);
        EventBusUtil.sendStickyEvent(event);
        controller = Robolectric.buildActivity(MassagerActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Each built-in program used with this helper is expected to reach the massager as four
     * segments.
     */
    private void startAndConnect() throws Exception {
        activity.findViewById(R.id.ll_start).performClick();
        connect();
        assertTrue(BleAir.idleUntil(() -> massager.segments().size() == 4, 10000));
    }

    /** the massager is found and connected; the program goes out a second later */
    private void connect() throws Exception {
        // The advertisement is expected to reach exactly one scanner before the screen can show
        // the connected text.
        assertEquals(1, BleAir.advertise(massager));
        assertTrue(BleAir.idleUntil(() -> "设备已连接".equals(text(R.id.tv_device_connect)), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void commandsReachTheMassagerInProgramOrder() throws Exception {
        openWithPosition("肩部", 7);
        assertEquals("肩部", text(R.id.tv_program));
        startAndConnect();
        // getLocalComm gives the expected segment list for reference id 7, and the massager must
        // hold them in the same order.
        List<String> program = Command.getLocalComm(activity, 7);
        assertEquals(program, massager.segments());
        // The false condition only runs the looper for 300 ms, so that any late or repeated write
        // can arrive before received() is read.
        BleAir.idleUntil(() -> false, 300);
        List<String> all = massager.received();
        // One command goes out ahead of the program, and the rest of received() must be the
        // program alone.
        assertEquals("0F0F000300000D0A", all.get(0));
        assertEquals(program, all.subList(1, all.size()));
    }

    /** a DIY program used from the editor: its name on the session screen, its segments sent as the program */
    @Test
    public void aProgramUsedFromTheEditorReachesTheMassager() throws Exception {
        Activity edit = Robolectric.buildActivity(EditProgramActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_program_name)).setText("午休");
        LinearLayout rows = (LinearLayout) edit.findViewById(R.id.ll_segments);
        // One click on add gives the two rows that the loop fills.
        edit.findViewById(R.id.tv_add_segment).performClick();
        // Each row holds mode, strength and time, in that order.
        String[][] values = {{"2", "5", "10"}, {"3", "4", "5"}};
        for (int i = 0; i < 2; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_segment_mode)).setText(values[i][0]);
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_segment_strength)).setText(values[i][1]);
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_segment_time)).setText(values[i][2]);
        }
        edit.findViewById(R.id.tv_use_program).performClick();
        Intent session = shadowOf(edit).getNextStartedActivity();
        assertEquals(MassagerActivity.class.getName(), session.getComponent().getClassName());
        // Using the program hands it to the session screen and closes the editor.
        assertTrue(edit.isFinishing());

        // This screen is built from the editor's intent instead of a sticky position.
        controller = Robolectric.buildActivity(MassagerActivity.class, session).setup();
        activity = controller.get();
        assertEquals("午休", text(R.id.tv_program));
        activity.findViewById(R.id.ll_start).performClick();
        connect();
        assertTrue(BleAir.idleUntil(() -> massager.segments().size() == 2, 10000));
        // The two editor rows are expected as exactly these two encoded segments, in row order.
        assertEquals(Arrays.asList("0F0F0002020502580D0A", "0FB5029CF7928BFAD80C"), massager.segments());
    }

    @Test
    public void sessionShowsBatteryAndCountdownChangesLevelAndStops() throws Exception {
        // The battery is set before connecting, so the first report gives a drawable level of 76,
        // the same number as the percentage.
        massager.setBattery(76);
        openWithPosition("颈部", 1);
        startAndConnect();
        ImageView battery = (ImageView) activity.findViewById(R.id.iv_battery);
        assertTrue(BleAir.idleUntil(() -> battery.getDrawable().getLevel() == 76, 5000));
        assertEquals("设备已连接", text(R.id.tv_device_connect));
        // The regex allows 20:00 or anything from 19:50 to 19:59, because the countdown may
        // already have ticked.
        assertTrue(BleAir.idleUntil(() -> text(R.id.tv_countdown).matches("(20:00|19:5\\d)"), 5000));

        // Each plus click raises the level by one, starting at 0.
        activity.findViewById(R.id.iv_plus).performClick();
        assertTrue(BleAir.idleUntil(() -> massager.level() == 1, 5000));
        activity.findViewById(R.id.iv_plus).performClick();
        assertTrue(BleAir.idleUntil(() -> massager.level() == 2, 5000));
        assertEquals("2", text(R.id.tv_level));
        // a dropped link is found again and the session goes on at the same level
        massager.dropConnection();
        shadowOf(Looper.getMainLooper()).idle();
        connect();
        assertTrue(BleAir.idleUntil(() -> massager.level() == 2, 5000));
        assertEquals("2", text(R.id.tv_level));

        // The disconnect icon asks for confirmation, and the positive button ends the session.
        activity.findViewById(R.id.iv_disconnect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the session thread ends and posts its end event; the screen resets once it has ended
        BleAir.endMassagerSession();
        assertTrue(BleAir.idleUntil(() -> massager.isStopped(), 5000));
        assertTrue(BleAir.idleUntil(() -> "设备未连接".equals(text(R.id.tv_device_connect)), 5000));
    }

    @Test
    public void aSecondSessionScreenKeepsOneReceiverAndSendsTheProgramOnce() throws Exception {
        openWithPosition("肘部", 4);
        // The first screen is destroyed before a second is built, so that a receiver left behind
        // by the first would show up as a repeated program.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MassagerActivity.class).setup();
        activity = controller.get();
        startAndConnect();
        // A repeated program would arrive within this wait, and the exact equality would then
        // fail.
        BleAir.idleUntil(() -> false, 300);
        assertEquals(Command.getLocalComm(activity, 4), massager.segments());
    }

    @Test
    public void helpOpensTheHelpScreen() {
        openWithPosition("颈部", 1);
        // The help link opens MassagerHelpActivity, which is then built on its own to check its
        // title string.
        activity.findViewById(R.id.tv_help).performClick();
        assertEquals(MassagerHelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Activity help = Robolectric.buildActivity(MassagerHelpActivity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.massager_help_title),
                ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
    }
}
