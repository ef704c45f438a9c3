package com.fenretro.inteligentthemometer;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.TempPatchStandIn;
import com.fenretro.hosts.WebSocketStandIn;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.service.BlueConnectService;
import com.fenretro.inteligentthemometer.ui.temperature.home.TempActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.network.BackendHost;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test scene of the temperature area: backend and websocket stand-ins, an account logged in through the
 * login screen (its own member is the current user), a phone with Bluetooth LE, and a temperature patch stand-in.
 */
public class TempScene {

    public static final String PHONE = "13800000066";

    public final BackendStandIn backend;
    public final WebSocketStandIn webSocket;
    public final TempPatchStandIn patch;
    public final FamilyUserBean member;
    public BlueConnectService service;

    public TempScene(String patchName, String patchMac) throws Exception {
        // a click left pending by an earlier test class would silence every butterknife @OnClick
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // receivers registered by an earlier test's screens and service must not hear this test's broadcasts
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);
        backend = BackendStandIn.start(0).useForApp();
        webSocket = WebSocketStandIn.begin(0);
        System.setProperty(BackendHost.WS_PROPERTY, webSocket.hostAndPort());

        AppLogin.byPhone(backend, PHONE); // no member chosen yet: the account's own member is the current one
        JSONObject account = backend.account(PHONE);
        member = JSON.parseObject(account.getJSONArray("family").getJSONObject(0).toJSONString(), FamilyUserBean.class);
        delete(new File(TempModel.DATA_DIR + member.getId())); // no readings stored by an earlier test
        PreferencesUtils.putBoolean("SPLASH_FIRST_SELECT", true);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0)); // sounds play

        patch = new TempPatchStandIn(patchName, patchMac);
    }

    /** the patch as bound earlier on the device screen (saved the way PeripheralFragment saves it) */
    public void patchAlreadyBound() {
        MyBleBluetoothDevice device = new MyBleBluetoothDevice(patch.getName(), patch.getMac(), "未连接");
        PreferencesUtils.putString("KEY_DEVICE_WD11", new String(ParcelableUtil.marshall(device)));
        PreferencesUtils.putBoolean("SPLASH_BABY", true);
    }

    /** opens the temperature home screen and runs the service it starts, as the system would */
    public ActivityController<TempActivity> openTempHome() {
        ActivityController<TempActivity> controller = Robolectric.buildActivity(TempActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(BlueConnectService.class, started).create()
                .startCommand(0, 1).get();
        return controller;
    }

    /** lets the main looper run (1 s of app time per step) until the condition holds or 200 steps passed */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        return condition.call();
    }

    /** lets the main looper run for the given seconds of app time (nothing else gets time to act) */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public void close() throws Exception {
        patch.stop();
        backend.stop();
        webSocket.shutdown();
        System.clearProperty(BackendHost.PROPERTY);
        System.clearProperty(BackendHost.WS_PROPERTY);
    }
}
