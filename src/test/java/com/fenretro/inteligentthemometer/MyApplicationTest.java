/*
 * Robolectric test that the application declared in the manifest starts as the app's
 * BaseApplication and MyApplication instance, with a queue, a context, the project's strings and
 * working preferences. It also checks that a Notify post reaches EventSubject observers only when
 * the main looper runs, on the main thread, and only for the event types they registered.
 */
package com.fenretro.inteligentthemometer;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.BaseApplication;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** The manifest's application starts with the project's resources and its utilities work. */
    @Test
    public void applicationStartsWithUtilitiesAndOneEventBus() {
        // The cast holds only if the manifest names MyApplication as its application.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        assertNotNull(app.getQueue());
        assertSame(app, MyApplication.getmContext());
        assertTrue(app.getString(R.string.app_name).length() > 0);

        // A write followed by a read of the same key shows that preferences work in the test
        // environment.
        PreferencesUtils.putString("k", "v");
        assertEquals("v", PreferencesUtils.getString("k"));

        // a Notify post reaches EventSubject observers, on the main thread, after the poster's own work
        final List<String> got = new ArrayList<String>();
        EventObserver observer = new EventObserver() {
            @Override
            public void onChange(String type, byte[] data) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.add(type);
            }
        };
        EventSubject.getInstance().registerObserver(observer, "SYSTEM_LOGING_SUCCESS", "REFRESH_UI_FAMILYUSER_CHANGE");
        Notify.getInstance().notifyChange("SYSTEM_LOGING_SUCCESS");
        Notify.getInstance().notifyChange("SYSTEM_NETWORK_OK");
        // Delivery is posted to the main looper rather than made inside notifyChange, so nothing
        // arrives before the looper idles.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Only one of the two posts arrives: the observer registered for SYSTEM_LOGING_SUCCESS but
        // not for SYSTEM_NETWORK_OK.
        assertEquals(1, got.size());
        assertEquals("SYSTEM_LOGING_SUCCESS", got.get(0));
        // EventSubject is a shared instance, so the observer is removed to keep it from hearing
        // later tests' events.
        EventSubject.getInstance().removeObserver(observer);
    }
}
