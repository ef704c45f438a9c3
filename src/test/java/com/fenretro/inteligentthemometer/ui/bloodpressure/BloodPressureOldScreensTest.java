/*
 * Runs two older blood pressure screens against Bluetooth traffic that GattAir plays.
 * BloodPressureTestActivity scans, connects, lists services and writes frames;
 * BloodPressureActivity connects to a ClinkBlood meter and writes start commands. Each test
 * advertises a device by name and MAC, accepts the connection with a chosen set of GATT services,
 * and compares the last bytes written on that connection. Every step is followed by idling the
 * main looper so that posted work runs before the next check. setUp must run before a screen is
 * built; tearDown takes whichever screen the test opened through pause, stop and destroy.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretro.hosts.GattAir;
import com.fenretro.inteligentthemometer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older blood pressure screens (BluetoothKit and FastBle stand-ins) on a meter played through GattAir. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureOldScreensTest {
    /**
     * Assigned by each test so that tearDown can end whichever screen it opened.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        // ButterKnife's DebouncingOnClickListener keeps one static enabled flag that blocks
        // further clicks until the main thread resets it; forcing it true before each test lets
        // performClick reach the handler even if an earlier click left it false.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Installed before the screen exists, so the screen's Bluetooth calls meet GattAir from
        // the start.
        GattAir.install();
    }

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle, and the idle that follows drains whatever those
        // callbacks posted.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** B7 (demo row 15): finds the "MED" meter, connects, lists its services, writes the start frame, then start sampling */
    @Test
    public void fastBleTestScreenConnectsAndWrites() {
        String mac = "D0:11:22:33:44:01";
        screen = Robolectric.buildActivity(BloodPressureTestActivity.class).setup();
        Activity a = screen.get();
        a.findViewById(R.id.btn_connect).performClick();
        idle();
        assertEquals(1, GattAir.advertise("MED-BP01", mac));
        idle();
        // The device label is the MAC and then the advertised name, each followed by a newline.
        assertEquals(mac + "\nMED-BP01\n", ((TextView) a.findViewById(R.id.tv_device_name)).getText().toString());
        // Three services are offered, and only the last has a characteristic, ffb1 under ffb0;
        // that is the one whose writes are completed and compared below.
        BluetoothGatt gatt = GattAir.accept(mac, GattAir.service("00001800-0000-1000-8000-00805f9b34fb"),
                GattAir.service("00001801-0000-1000-8000-00805f9b34fb"),
                GattAir.service("0000ffb0-0000-1000-8000-00805f9b34fb", "0000ffb1-0000-1000-8000-00805f9b34fb"));
        idle();
        assertTrue(((TextView) a.findViewById(R.id.tv_device)).getText().toString().startsWith("发现服务"));
        ((EditText) a.findViewById(R.id.et_write)).setText("FFFA");
        a.findViewById(R.id.btn_start).performClick();
        idle();
        // Only the latest write on the connection is compared, so earlier writes are not checked.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFA, 0x04, (byte) 0xA9, 0x01, (byte) 0xA4}, GattAir.lastWritten(gatt));
        // Completing the first write on ffb1 is followed by the next frame being written.
        GattAir.writeDone(gatt, "0000ffb0-0000-1000-8000-00805f9b34fb", "0000ffb1-0000-1000-8000-00805f9b34fb");
        idle();
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFA, 0x04, (byte) 0xA5, 0x01, (byte) 0xA0}, GattAir.lastWritten(gatt)); // start sampling
    }

    /** B6: the "ClinkBlood" screen searches, connects and sends its two start commands */
    @Test
    public void bluetoothKitScreenConnectsAndStartsTheMeter() {
        String mac = "D0:11:22:33:44:02";
        // The screen is built with the user logged in and SPLASH_PRESSURE already true, as the
        // measurement tests in the home package also do.
        DeviceInfo.getInstance().setIsLogin(true);
        PreferencesUtils.putBoolean("SPLASH_PRESSURE", true);
        screen = Robolectric.buildActivity(BloodPressureActivity.class).setup();
        screen.get().findViewById(R.id.btn_bloodpressure_measure).performClick();
        idle();
        assertEquals(1, GattAir.advertise("ClinkBlood", mac));
        idle();
        // A single service, fc00, exposes fca0 and fca1.
        BluetoothGatt gatt = GattAir.accept(mac, GattAir.service("0000fc00-0000-1000-8000-00805f9b34fb",
                "0000fca0-0000-1000-8000-00805f9b34fb", "0000fca1-0000-1000-8000-00805f9b34fb"));
        idle();
        // The screen sends two start commands; only the later one is compared here.
        assertArrayEquals(new byte[]{0x04, 0x00, (byte) 0xA1, (byte) 0xA5}, GattAir.lastWritten(gatt));
    }
}
