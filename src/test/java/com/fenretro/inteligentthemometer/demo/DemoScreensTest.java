package com.fenretro.inteligentthemometer.demo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import fenrolix.com.taxilibrary.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo screens (demo/) on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
    private static final String PHONE = "13800000001"; // the demo's own test phone
    private BackendStandIn backend;
    private ActivityController<TempNetworkActivity> demo;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
        // Logged out at the start, so row 12 is refused before the test signs in.
        DeviceInfo.getInstance().setIsLogin(false);
        demo = Robolectric.buildActivity(TempNetworkActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The Bluetooth test destroys the demo itself, so tearDown skips a screen that is already
        // destroyed.
        if (!demo.get().isDestroyed()) {
            demo.pause().stop().destroy();
        }
        backend.stop();
    }

    private void row(int position) {
        ListView list = demo.get().getListView();
        // The view is null and the row's position also serves as its id, which is all the list's
        // item listener receives here.
        list.performItemClick(null, position, position);
    }

    private static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        return BleAir.idleUntil(condition, 10000);
    }

    /** rows call the backend (code request, then, signed in, family query and a blood pressure upload) */
    @Test
    public void rowsCallTheBackend() throws Exception {
        row(1);
        assertTrue(idleUntil(() -> backend.lastCode(PHONE) != null));
        row(12);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        DeviceInfo.getInstance().setToken(backend.signIn(PHONE));
        DeviceInfo.getInstance().setIsLogin(true);
        int member = backend.account(PHONE).getJSONArray("family").getJSONObject(0).getIntValue("id");
        // The row works asynchronously, so the test polls the private field through reflection
        // until it holds the first member's id.
        row(8); // takes the first family member as the target of the next rows
        Field target = TempNetworkActivity.class.getDeclaredField("testFamilyUserId");
        target.setAccessible(true);
        assertTrue(idleUntil(() -> target.getInt(demo.get()) == member));
        row(12);
        assertTrue(idleUntil(() -> !backend.records(PHONE, "bloodPressure").isEmpty()));
        List<JSONObject> saved = backend.records(PHONE, "bloodPressure");
        // The uploaded reading carries 130 as systolic and the member picked by row 8, so the
        // upload went to that member.
        assertEquals(130, saved.get(0).getIntValue("systolic"));
        assertEquals(member, saved.get(0).getIntValue("familyUserId"));
    }

    /** row 16 searches for Bluetooth devices, tapped twice; leaving the demo ends the search and its receiver */
    @Test
    public void bluetoothSearchEndsWithTheScreen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // Tapped twice, yet only one ACTION_FOUND receiver is registered below, so a second tap
        // does not add another receiver.
        row(16);
        row(16);
        assertTrue(adapter.isDiscovering());
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(found).size());
        // Destroying the screen must both cancel discovery and unregister the receiver, as the two
        // checks below require.
        demo.pause().stop().destroy();
        assertFalse(adapter.isDiscovering());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(found).isEmpty());
    }

    /** row 17 opens the animation demo, whose button starts the pulse */
    @Test
    public void animationDemoPulses() {
        row(17);
        // Robolectric only records the started intent, so the test builds the animation screen
        // from it itself.
        Intent next = shadowOf(demo.get()).getNextStartedActivity();
        assertNotNull(next);
        ActivityController<DemoAnimActivity> anim = Robolectric.buildActivity(DemoAnimActivity.class, next).setup();
        anim.get().findViewById(R.id.btn_demoanim).performClick();
        assertTrue(anim.get().findViewById(R.id.iv_demoanim).getAnimation() instanceof ScaleAnimation);
        anim.pause().stop().destroy();
    }
}
