package com.fenretro.inteligentthemometer.test;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenretro.hosts.BleAir;
import com.fenretro.hosts.BpMeterStandIn;
import com.fenretro.hosts.TempPatchStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.TempScene;
import com.fenretro.inteligentthemometer.service.BlueConnectService;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test screens (test/) on the temperature patch and blood pressure meter stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
    /**
     * Null in the BLE test, which uses no scene, hence the check in tearDown.
     */
    private TempScene scene;
    /**
     * Empty by default, so tearDown destroys nothing unless a test stored its screens here.
     */
    private ActivityController<?>[] screens = new ActivityController<?>[0];

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        if (scene != null) {
            scene.close();
        }
    }

    /** runs the service the screen started, as the system would */
    private void runStartedService() {
        // The screen only asks for the service; the test builds and starts it from the recorded
        // intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        scene.service = Robolectric.buildService(BlueConnectService.class, started).create().startCommand(0, 1).get();
    }

    /** the old temperature home shows the bound patch's reading */
    @Test
    public void tempTestScreenShowsThePatchReading() throws Exception {
        scene = new TempScene("WDT-1A2B", "AA:BB:CC:00:1A:2B");
        scene.patchAlreadyBound();
        ActivityController<TempTestActivity> home = Robolectric.buildActivity(TempTestActivity.class).setup();
        screens = new ActivityController<?>[]{home};
        runStartedService();
        TextView temp = home.get().findViewById(R.id.tv_temp);
        TextView device = home.get().findViewById(R.id.tv_device);
        scene.patch.setTemperature(36.8f);
        scene.patch.start();
        assertTrue(TempScene.idleUntil(() -> "36.8".equals(temp.getText().toString())));
        assertEquals("1A2B", device.getText().toString());
        assertEquals(home.get().getString(R.string.normaltemperature),
                ((TextView) home.get().findViewById(R.id.tv_status)).getText().toString());
    }

    /** the search grid lists the patch; the one picked shows its reading in the table */
    @Test
    public void searchThenTableShowsThePickedPatch() throws Exception {
        // This patch is not bound beforehand, so it only reaches the table by being picked in the
        // search grid.
        scene = new TempScene("WDT-3C4D", "AA:BB:CC:00:3C:4D");
        ActivityController<TestActivity> table = Robolectric.buildActivity(TestActivity.class).setup();
        screens = new ActivityController<?>[]{table};
        runStartedService();
        scene.patch.setTemperature(36.9f);
        scene.patch.start();
        pick(table, "WDT-3C4D");

        TestTableView row = table.get().findViewById(R.id.device1);
        // The row is polled because the reading arrives asynchronously after the patch starts
        // advertising.
        assertTrue(TempScene.idleUntil(() -> "36.9".equals(text(row, R.id.tv_temp))));
        assertEquals("WDT-3C4D", text(row, R.id.tv_title));
    }

    /** two patches: each row keeps its own reading and battery; picking one again clears the other row for good */
    @Test
    public void eachRowFollowsItsOwnPatch() throws Exception {
        scene = new TempScene("WDT-3C4D", "AA:BB:CC:00:3C:4D");
        // The second patch is not part of the scene, so the test stops it itself in the finally
        // block.
        TempPatchStandIn second = new TempPatchStandIn("WDT-5E6F", "AA:BB:CC:00:5E:6F");
        ActivityController<TestActivity> table = Robolectric.buildActivity(TestActivity.class).setup();
        screens = new ActivityController<?>[]{table};
        runStartedService();
        scene.patch.setTemperature(36.9f);
        second.setTemperature(38.2f);
        second.setBattery(2.85f);
        scene.patch.start();
        second.start();
        try {
            pick(table, "WDT-3C4D", "WDT-5E6F");
            TestTableView row1 = table.get().findViewById(R.id.device1);
            TestTableView row2 = table.get().findViewById(R.id.device2);
            // Every value row 1 shows over 20 seconds is collected, so a single moment showing the
            // second patch's reading or battery fails the check, not only the final state.
            Set<String> shownInRow1 = watch(row1, 20);
            assertEquals("38.2", text(row2, R.id.tv_temp));
            assertEquals("80%", text(row2, R.id.tv_battery));
            assertTrue(shownInRow1.toString(), shownInRow1.contains("36.9") && shownInRow1.contains("100%"));
            assertFalse(shownInRow1.toString(), shownInRow1.contains("38.2") || shownInRow1.contains("80%"));

            // Picking only the second patch: row 1 now follows it, and row 2 must stay blank, its
            // reading and battery both "", for 15 seconds.
            pick(table, "WDT-5E6F");
            assertTrue(TempScene.idleUntil(() -> "38.2".equals(text(row1, R.id.tv_temp))));
            assertEquals(Collections.singleton(""), watch(row2, 15));

            // Cleared before the table is destroyed here, so tearDown does not destroy it a second
            // time.
            screens = new ActivityController<?>[0];
            table.pause().stop().destroy();
            // Leaving the table must stop BlueConnectService.
            assertEquals(BlueConnectService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        } finally {
            // Stops the second patch even when an assertion above fails.
            second.stop();
        }
    }

    /** the temperatures and batteries a row shows over the given seconds, the patches advertising meanwhile */
    private static Set<String> watch(TestTableView row, int seconds) throws Exception {
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < seconds; i++) {
            TempScene.idle(1);
            Thread.sleep(100);
            shown.add(text(row, R.id.tv_temp));
            shown.add(text(row, R.id.tv_battery));
        }
        return shown;
    }

    /** picks the named patches in the search grid and hands the choice back to the table */
    private void pick(ActivityController<TestActivity> table, String... names) throws Exception {
        // The connect view starts the search for a result, so the test builds the grid from the
        // recorded request.
        table.get().findViewById(R.id.tv_connect).performClick();
        ShadowActivity.IntentForResult search = shadowOf(table.get()).getNextStartedActivityForResult();
        ActivityController<TsetSearchActivity> grid = Robolectric.buildActivity(TsetSearchActivity.class, search.intent).setup();
        RecyclerView list = grid.get().findViewById(R.id.recyclerview);
        try {
            for (String name : names) {
                View[] item = new View[1];
                // The one-element array lets the lambda hand back the item it found; the loop
                // waits until the patch appears in the grid.
                assertTrue(name, TempScene.idleUntil(() -> (item[0] = itemNamed(list, name)) != null));
                item[0].performClick();
            }
            grid.get().findViewById(R.id.tv_ok).performClick();
            // 10001 is the result code the table is expected to receive from the grid.
            assertEquals(10001, shadowOf(grid.get()).getResultCode());
            // Robolectric does not return results itself, so the grid's code and intent are handed
            // to the table by hand.
            shadowOf(table.get()).receiveResult(search.intent, 10001, shadowOf(grid.get()).getResultIntent());
        } finally {
            // The grid is destroyed even when picking fails.
            grid.pause().stop().destroy();
        }
    }

    private static View itemNamed(RecyclerView list, String name) {
        // Only the RecyclerView's attached children are searched, so a patch must be laid out in
        // the grid to be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_device))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The id must belong to a TextView inside view, or the cast fails.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the BLE test screen connects to the blood pressure meter and shows its answer */
    @Test
    public void bleTestScreenShowsTheMeterAnswer() throws Exception {
        // BleAir is installed before the meter is plugged in and the screen opened.
        BleAir.install();
        BpMeterStandIn meter = BleAir.plugIn(new BpMeterStandIn("C0:11:22:33:44:66"));
        ActivityController<BleTestActivity> ble = Robolectric.buildActivity(BleTestActivity.class).setup();
        screens = new ActivityController<?>[]{ble};
        Activity a = ble.get();
        // Connecting needs LeProxy's BLE service to be bound first, so the test waits for it.
        assertTrue(BleAir.idleUntil(() -> LeProxy.getInstance().getmBleService() != null, 5000));
        a.findViewById(R.id.btn_connect).performClick();
        assertEquals(1, BleAir.advertise(meter));
        TextView state = a.findViewById(R.id.tv_state);
        assertTrue(BleAir.idleUntil(() -> "未知".equals(state.getText().toString()), 5000)); // services discovered
        a.findViewById(R.id.btn_send_info).performClick();
        TextView data = a.findViewById(R.id.tv_data);
        // The answer shown by the screen must start with these hex bytes.
        assertTrue(BleAir.idleUntil(() -> data.getText().toString().startsWith("55 0A 00"), 5000));
        // The meter records the commands it received; the first must be this one.
        assertEquals("5A0A00", meter.commands().get(0));
    }
}
