package com.fenretro.inteligentthemometer.test;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenretro.hosts.BleAir;
import com.fenretro.hosts.BpMeterStandIn;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test screens (test/) on the temperature patch and blood pressure meter stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
    private TempScene scene;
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
        scene = new TempScene("WDT-3C4D", "AA:BB:CC:00:3C:4D");
        ActivityController<TestActivity> table = Robolectric.buildActivity(TestActivity.class).setup();
        runStartedService();
        table.get().findViewById(R.id.tv_connect).performClick();
        ShadowActivity.IntentForResult search = shadowOf(table.get()).getNextStartedActivityForResult();
        ActivityController<TsetSearchActivity> grid = Robolectric.buildActivity(TsetSearchActivity.class, search.intent).setup();
        screens = new ActivityController<?>[]{table, grid};
        scene.patch.setTemperature(36.9f);
        scene.patch.start();
        RecyclerView list = grid.get().findViewById(R.id.recyclerview);
        assertTrue(TempScene.idleUntil(() -> list.getChildCount() > 0));
        assertEquals("WDT-3C4D", ((TextView) list.getChildAt(0).findViewById(R.id.tv_device)).getText().toString());
        list.getChildAt(0).performClick();
        grid.get().findViewById(R.id.tv_ok).performClick();
        assertEquals(10001, shadowOf(grid.get()).getResultCode());

        shadowOf(table.get()).receiveResult(search.intent, 10001, shadowOf(grid.get()).getResultIntent());
        TestTableView row = table.get().findViewById(R.id.device1);
        assertTrue(TempScene.idleUntil(() -> "36.9".equals(((TextView) row.findViewById(R.id.tv_temp)).getText().toString())));
        assertEquals("WDT-3C4D", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    /** the BLE test screen connects to the blood pressure meter and shows its answer */
    @Test
    public void bleTestScreenShowsTheMeterAnswer() throws Exception {
        BleAir.install();
        BpMeterStandIn meter = BleAir.plugIn(new BpMeterStandIn("C0:11:22:33:44:66"));
        ActivityController<BleTestActivity> ble = Robolectric.buildActivity(BleTestActivity.class).setup();
        screens = new ActivityController<?>[]{ble};
        Activity a = ble.get();
        assertTrue(BleAir.idleUntil(() -> LeProxy.getInstance().getmBleService() != null, 5000));
        a.findViewById(R.id.btn_connect).performClick();
        assertEquals(1, BleAir.advertise(meter));
        TextView state = a.findViewById(R.id.tv_state);
        assertTrue(BleAir.idleUntil(() -> "未知".equals(state.getText().toString()), 5000)); // services discovered
        a.findViewById(R.id.btn_send_info).performClick();
        TextView data = a.findViewById(R.id.tv_data);
        assertTrue(BleAir.idleUntil(() -> data.getText().toString().startsWith("55 0A 00"), 5000));
        assertEquals("5A0A00", meter.commands().get(0));
    }
}
