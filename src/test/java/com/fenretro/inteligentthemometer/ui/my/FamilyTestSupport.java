package com.fenretro.inteligentthemometer.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fenrolix.com.taxilibrary.DeviceInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the family-member and share-contact screen tests: a signed-in account on the backend stand-in,
 * records put there directly (post, also used by other screens' tests), and waiting on the paused main looper.
 */
public final class FamilyTestSupport {

    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(10000000);

    public final BackendStandIn backend;
    public final String phone;
    public final String token;
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** a fresh account on the stand-in, logged in on the app's side */
    public FamilyTestSupport(BackendStandIn backend) {
        this.backend = backend;
        phone = "139" + NEXT_PHONE.incrementAndGet();
        token = backend.signIn(phone);
        DeviceInfo.getInstance().setToken(token);
        DeviceInfo.getInstance().setPhoneNumber(phone);
        DeviceInfo.getInstance().setIsLogin(true);
        DeviceInfo.setType(0);
    }

    /** starts a screen (created, resumed, visible) */
    public <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Destroys the screens a test started, as leaving them would: their fragments stay registered with the
     * app's event bus and must not answer the next test's events as live screens.
     */
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the app itself
            }
        }
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** one API call straight to the stand-in (setting up data); returns the "data" payload */
    public JSONObject post(String method, Object bean) throws Exception {
        return post(backend, token, method, bean);
    }

    /** the same for an account signed in with this token (backend.signIn) */
    public static JSONObject post(BackendStandIn backend, String token, String method, Object bean) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + backend.hostPort() + "/http/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "token=" + token + "&json=" + URLEncoder.encode(JSON.toJSONString(bean), "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        JSONObject envelope = JSON.parseObject(body.toString("UTF-8"));
        assertTrue(envelope.toJSONString(), envelope.getIntValue("code") == 200);
        return envelope.getJSONObject("data");
    }

    public int familyCount() {
        return backend.records(phone, "family").size();
    }

    /** runs the main looper (Volley answers, layout, dialogs) until cond holds, at most 10 s */
    public static void waitUntil(String what, BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, cond.getAsBoolean());
    }

    /** the shown TextView with exactly this text under root, or null */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Base of these screen tests: the backend stand-in for the class, a fresh signed-in account per test. */
    public abstract static class SignedIn {
        protected static BackendStandIn backend;
        protected FamilyTestSupport account;

        @BeforeClass
        public static void startBackend() throws Exception {
            backend = BackendStandIn.start(0).useForApp();
        }

        @AfterClass
        public static void stopBackend() {
            backend.stop();
            System.clearProperty("backend.host");
        }

        @Before
        public void signIn() {
            account = new FamilyTestSupport(backend);
        }

        @After
        public void closeScreens() {
            account.closeScreens();
        }
    }
}
