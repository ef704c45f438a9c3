package com.fenretro.inteligentthemometer.ui.temperature.device;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.TempScene;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.ui.temperature.home.TempActivity;
import com.fenretro.inteligentthemometer.ui.woman.WomenActivity;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TempDeviceTest {

    /**
     * Shared by setUp, the test and tearDown.
     */
    private TempScene scene;

    @Before
    public void setUp() throws Exception {
        // The device later read back from preferences must carry exactly this name and MAC; the
        // expected home label 2C3D matches the tail of both.
        scene = new TempScene("WDT-2C3D", "AA:BB:CC:00:2C:3D");
    }

    @After
    public void tearDown() throws Exception {
        scene.close();
    }

    /** the device screen lists the patch around it; a tap binds it and the home screen then reads it */
    @Test
    public void tapOnAFoundPatchBindsIt() throws Exception {
        ActivityController<TempActivity> home = scene.openTempHome();
        // The temperature is set before start so the first advertisement already carries 36.6.
        scene.patch.setTemperature(36.6f);
        scene.patch.start();

        home.get().findViewById(R.id.ll_connect_device).performClick();
        // Robolectric records the started intent but does not launch it, so the next line builds
        // the device screen from that intent.
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PeripheralActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<PeripheralActivity> devices = Robolectric.buildActivity(PeripheralActivity.class, open).setup();

        final ViewGroup around = devices.get().findViewById(R.id.peripheral_thermometer_layout);
        final View[] item = new View[1];
        // A one-element array lets the lambda hand out the found view, since it can only capture
        // effectively final locals; a null from itemNamed keeps idleUntil polling.
        assertTrue("patch not listed", TempScene.idleUntil(() -> (item[0] = itemNamed(around, "WDT-2C3D")) != null));
        item[0].performClick();

        // The tap stores the device as a string made from its marshalled Parcel bytes;
        // unmarshalling with CREATOR rebuilds the object.
        String saved = PreferencesUtils.getString("KEY_DEVICE_WD11");
        assertNotNull(saved);
        MyBleBluetoothDevice bound = ParcelableUtil.unmarshall(saved.getBytes(), MyBleBluetoothDevice.CREATOR);
        assertEquals("WDT-2C3D", bound.getmDeviceName());
        assertEquals("AA:BB:CC:00:2C:3D", bound.getMac());
        assertEquals(View.VISIBLE, item[0].findViewById(R.id.iv_select).getVisibility());

        devices.pause().stop().destroy();
        // Pausing and resuming the home screen runs its resume path again, now with a bound
        // device.
        home.pause().resume();
        final TextView tvTemp = home.get().findViewById(R.id.tv_temp);
        final TextView tvDevice = home.get().findViewById(R.id.tv_device);
        assertTrue("bound patch not read", TempScene.idleUntil(() -> "36.6".equals(tvTemp.getText().toString())));
        assertEquals("2C3D", tvDevice.getText().toString());

        // the women's cycle screen, opened afterwards, handles and removes the bind's sticky device change
        // (its handler threw before the presenter existed, and the event stayed)
        Robolectric.buildActivity(WomenActivity.class).setup().pause().stop().destroy();
        assertNull(EventBus.getDefault().getStickyEvent(EventBusEvent.class));
    }

    /**
     * Searches only the direct children of the layout, looking at each child's tv_device text, and
     * returns the first child whose text equals the name, or null when none does.
     */
    private static View itemNamed(ViewGroup layout, String name) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tv = layout.getChildAt(i).findViewById(R.id.tv_device);
            if (tv != null && name.equals(tv.getText().toString())) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }
}
