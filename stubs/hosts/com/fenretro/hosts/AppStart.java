package com.fenretro.hosts;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, the host's part of running the app here (no phone, no servers): starts the
 * backend stand-in and the device stand-ins (temperature patch advertising, blood pressure and glucose meters
 * switched on), opens the app's launcher activity under Robolectric (or -Dactivity=NAME: full class name,
 * ".ui.home.HomeActivity" or a simple name from the manifest), lets it run -Dwait ms (default 3000), then
 * prints the texts the screen shows and writes a screenshot PNG (-Dshot, default target/app-start.png).
 * A screen that finishes at once and opens another (e.g. the splash after consent) is followed.
 * Not named *Test, so `mvn test` does not run it:
 *   mvn -B test -Dtest=AppStart [-Dactivity=HomeActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0).useForApp();
        TempPatchStandIn patch = new TempPatchStandIn("WDT-1234", "C0:00:00:00:12:34");
        try {
            BleAir.install();
            BleAir.plugIn(new BpMeterStandIn("C0:00:00:00:00:01"));
            BleAir.advertise(BleAir.plugIn(new GlucoseMeterStandIn("C0:00:00:00:00:02")));
            patch.setTemperature(36.8f);
            patch.start();

            Application app = RuntimeEnvironment.getApplication();
            Intent intent = launchIntent(app, System.getProperty("activity", ""));
            Activity activity = open(intent);
            for (int hop = 0; hop < 3 && activity.isFinishing(); hop++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null
                        || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                    break;
                }
                activity = open(next);
            }

            System.out.println("== " + activity.getClass().getName() + " (backend " + backend.hostPort() + ")");
            printTexts(activity.getWindow().getDecorView(), "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView(), "");
            }
            File shot = new File(System.getProperty("shot", "target/app-start.png"));
            screenshot(activity, dialog, shot);
            System.out.println("== screenshot " + shot.getAbsolutePath());
        } finally {
            patch.stop();
            backend.stop();
        }
    }

    private static Intent launchIntent(Application app, String name) throws Exception {
        String pkg = app.getPackageName();
        if (name.isEmpty()) {
            return app.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        if (name.startsWith(".")) {
            name = pkg + name;
        } else if (!name.contains(".")) {
            for (ActivityInfo a : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.endsWith("." + name)) {
                    name = a.name;
                    break;
                }
            }
        }
        return new Intent().setClassName(pkg, name);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long wait = Long.getLong("wait", 3000);
        for (long t = 0; t < wait; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return activity;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(Activity activity, Dialog dialog, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A first frame starts the images' cross-fades (they start when first drawn); the shot is a second later.
        decor.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
