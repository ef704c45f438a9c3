package com.fenretro.inteligentthemometer.ui.temperature.home;

import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.TempScene;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.littlejie.circleprogress.DialProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TempHomeTest {

    private TempScene scene;

    @Before
    public void setUp() throws Exception {
        scene = new TempScene("WDT-1A2B", "AA:BB:CC:00:1A:2B");
        scene.patchAlreadyBound();
    }

    @After
    public void tearDown() throws Exception {
        scene.close();
        // Locale.setDefault is JVM-wide, so without this reset the German locale would leak into
        // later tests.
        Locale.setDefault(Locale.US);
    }

    /** the patch's temperature reaches the dial, is saved for the family member and shared live */
    @Test
    public void advertisedTemperatureReachesTheDial() throws Exception {
        // German formats decimals with a comma, while the dial text is expected as "36.8", so the
        // screen's formatting must not follow the default locale.
        Locale.setDefault(Locale.GERMANY); // a phone set to a decimal comma
        ActivityController<TempActivity> home = scene.openTempHome();
        final TextView tvTemp = home.get().findViewById(R.id.tv_temp);
        final DialProgress dial = home.get().findViewById(R.id.temp_progress_bar);
        TextView tvStatus = home.get().findViewById(R.id.tv_status);
        final TextView tvPower = home.get().findViewById(R.id.tv_power);

        scene.patch.setTemperature(36.8f);
        scene.patch.setBattery(3.2f);
        scene.patch.start();

        // The battery text ending in "%" shows that the 3.2 battery value has been turned into a
        // percentage.
        assertTrue("no reading on the dial", TempScene.idleUntil(() -> "36.8".equals(tvTemp.getText().toString())
                && tvPower.getText().toString().endsWith("%")));
        assertEquals(28, dial.getProgress()); // 10 x (36.8 - 34.0)
        assertEquals(home.get().getString(R.string.normaltemperature), tvStatus.getText().toString());

        // Today's records are keyed by the member id as a string; the last entry is the newest
        // reading.
        List<TempRecord> saved = TempModel.getInstance().getTodayTemps(scene.member.getId() + "");
        assertEquals(36.8f, saved.get(saved.size() - 1).getTemp(), 0.01f);
        assertTrue("nothing shared live", TempScene.idleUntil(() -> scene.webSocket.messages().contains("36.8")));
        assertTrue(scene.webSocket.paths().get(0).startsWith("/http/websocket/"));
    }

    /** a patch that stops advertising is reported disconnected after 50 empty polls (about 150 s) */
    @Test
    public void silentPatchIsReportedDisconnected() throws Exception {
        ActivityController<TempActivity> home = scene.openTempHome();
        final TextView tvTemp = home.get().findViewById(R.id.tv_temp);
        final TextView tvStatus = home.get().findViewById(R.id.tv_status);
        scene.patch.setTemperature(36.6f);
        scene.patch.start();
        assertTrue(TempScene.idleUntil(() -> "36.6".equals(tvTemp.getText().toString())));

        scene.patch.stop();
        // 160 s of idling covers the 50 polls of 3 s each (150 s) with 10 s to spare.
        TempScene.idle(160); // 50 polls 3 s apart find nothing
        // The same status string is expected in both the status and the device label.
        String disconnected = home.get().getString(R.string.status);
        assertEquals(disconnected, tvStatus.getText().toString());
        assertEquals(home.get().getString(R.string.notemperature), tvTemp.getText().toString());
        assertEquals(disconnected, ((TextView) home.get().findViewById(R.id.tv_device)).getText().toString());
    }
}
