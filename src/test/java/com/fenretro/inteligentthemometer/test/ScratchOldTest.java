package com.fenretro.inteligentthemometer.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.fenretro.hosts.GattAir;
import com.fenretro.inteligentthemometer.ui.massager.CountDownService;
import com.fenretro.inteligentthemometer.ui.massager.MassagerFragment;
import com.fenretro.inteligentthemometer.ui.massager.MassagerPresenter;
import com.fenretro.inteligentthemometer.service.MyBleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchOldTest {
    @Test
    public void probe() throws Exception {
        GattAir.install();
        try {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout f = new FrameLayout(a); f.setId(12345); a.setContentView(f);
            MassagerFragment mf = new MassagerFragment();
            try { new MassagerPresenter(mf); } catch (Throwable t) { System.out.println("SCRATCH presenter " + t); }
            a.getFragmentManager().beginTransaction().add(12345, mf).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SCRATCH massager v1 opened, added=" + mf.isAdded());
        } catch (Throwable t) { System.out.println("SCRATCH massager FAIL " + t); t.printStackTrace(System.out); }
        try {
            CountDownService s = Robolectric.buildService(CountDownService.class).create().get();
            s.start();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            System.out.println("SCRATCH countdown ok");
        } catch (Throwable t) { System.out.println("SCRATCH countdown FAIL " + t); t.printStackTrace(System.out); }
        try {
            MyBleService s = Robolectric.buildService(MyBleService.class).create().get();
            s.startLeScan();
            System.out.println("SCRATCH myble advertise=" + GattAir.advertise("IM07-01", "D0:11:22:33:44:09"));
            s.connect("D0:11:22:33:44:09");
            GattAir.accept("D0:11:22:33:44:09", GattAir.service("0000feea-0000-1000-8000-00805f9b33fb",
                    "d44bc439-abfd-45a2-b575-925416129800", "d44bc439-abfd-45a2-b575-925416129801"));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SCRATCH myble connected=" + s.isConnect() + " send=" + s.send("0F0F000500"));
        } catch (Throwable t) { System.out.println("SCRATCH myble FAIL " + t); t.printStackTrace(System.out); }
    }
}
