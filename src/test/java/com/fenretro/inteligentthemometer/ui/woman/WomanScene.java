package com.fenretro.inteligentthemometer.ui.woman;

import android.os.Looper;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.AppLogin;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test scene of the women's area: the backend stand-in with an account logged in through the login screen, and the cycle
 * settings as WomenSettingActivity stores them.
 */
class WomanScene {
    static final String PHONE = "13800000077";

    final BackendStandIn backend;

    WomanScene() throws Exception {
        // butterknife's click debouncer is static: a click left pending by an earlier test would block ours
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        backend = BackendStandIn.start(0).useForApp();
        AppLogin.byPhone(backend, PHONE); // no member chosen yet: the account's own member is the current one
    }

    /** period length, cycle length and the last period start, as saved by the settings screen */
    static void settings(int days, int cycle, LocalDate lastStart) {
        PreferencesUtils.putInt("women_jq_day", days);
        PreferencesUtils.putInt("women_jq_week", cycle);
        PreferencesUtils.putString("women_jq_date", lastStart.toString());
        PreferencesUtils.putBoolean("women_is_setting", true);
        PreferencesUtils.putBoolean("SPLASH_WOMEN", true);
    }

    /** lets the main looper run until the condition holds (at most 60 s) */
    static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.call();
    }

    /** clicks a view and lets the main looper run (butterknife re-enables clicks there) */
    static void click(android.app.Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
        System.clearProperty("backend.host");
        DeviceInfo.getInstance().setIsLogin(false);
        DeviceInfo.getInstance().setToken("");
        DeviceInfo.getInstance().setUid("");
    }
}
