/*
 * Robolectric tests of the temperature alarm on a TempScene whose patch is already bound. The
 * first test sets a threshold of 37.5 on the warning screen, lets the patch report exactly that,
 * and checks the SMS request to the backend, the alert dialog, notification 100 with its channel,
 * and the vibration pattern, then that closing the alarm sends no second SMS. The second test
 * keeps the default threshold and checks that a lower reading reaches the dial and raises nothing.
 * pick and find drive the threshold dialog by searching its view tree.
 */
package com.fenretro.inteligentthemometer.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.TempScene;
import com.fenretro.inteligentthemometer.ui.temperature.TempWarningSetting;
import com.fenretro.inteligentthemometer.ui.temperature.home.TempActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TempAlarmTest {

    private TempScene scene;

    @Before
    public void setUp() throws Exception {
        // patchAlreadyBound saves this patch as the bound device, so the home screen can use it
        // without a search.
        scene = new TempScene("WDT-3E4F", "AA:BB:CC:00:3E:4F");
        scene.patchAlreadyBound();
    }

    @After
    public void tearDown() throws Exception {
        scene.close();
    }

    /** threshold and vibration set on the warning screen; a reading at it raises the alarm and the SMS, once an hour */
    @Test
    public void readingAtTheThresholdRaisesTheAlarm() throws Exception {
        // openTempHome also runs the service that the home screen starts.
        ActivityController<TempActivity> home = scene.openTempHome();
        // The warning row only starts the setting screen, so the test builds that screen from the
        // recorded intent.
        home.get().findViewById(R.id.ll_warning).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        TempWarningSetting setting = Robolectric.buildActivity(TempWarningSetting.class, open).setup().get();
        setting.findViewById(R.id.cb_zd_waring).performClick();
        // This row opens the threshold dialog that pick drives.
        setting.findViewById(R.id.ll_jq_days).performClick();
        pick(ShadowDialog.getLatestDialog(), "37.5");
        assertEquals("37.5°", ((TextView) setting.findViewById(R.id.tv_warning_value)).getText().toString());
        // opened again, the picker starts at the stored threshold: OK alone keeps it
        TempWarningSetting again = Robolectric.buildActivity(TempWarningSetting.class, open).setup().get();
        again.findViewById(R.id.ll_jq_days).performClick();
        // Passing null only confirms, so the label stays 37.5° only if the new screen's picker
        // started at the stored threshold.
        pick(ShadowDialog.getLatestDialog(), null);
        assertEquals("37.5°", ((TextView) again.findViewById(R.id.tv_warning_value)).getText().toString());

        // A reading equal to the threshold, not above it, is what the alarm must react to.
        scene.patch.setTemperature(37.5f);
        scene.patch.start();

        // The SMS request reaching the backend is the first visible sign of the alarm, so the test
        // waits for it before checking the dialog.
        assertTrue("no SMS request", TempScene.idleUntil(() -> !scene.backend.highTempSms().isEmpty()));
        assertEquals(37.5f, scene.backend.highTempSms().get(0).getFloatValue("temp"), 0.01f);
        AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alarm.isShowing());
        assertEquals(setting.getString(R.string.warning_msg), shadowOf(alarm).getMessage().toString());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm notification is looked up by id 100 and must also have its channel created.
        Notification notification = shadowOf(nm).getNotification(100);
        assertNotNull(notification);
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is checked element by element: 1500, 1000 and 1500 milliseconds.
        assertTrue(Arrays.equals(new long[]{1500, 1000, 1500}, shadowOf(vibrator).getPattern()));

        alarm.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // closed: quiet for an hour
        // Ten more seconds of app time with the patch still at 37.5 must add no SMS and leave the
        // alarm closed.
        TempScene.idle(10);
        assertEquals(1, scene.backend.highTempSms().size());
        assertFalse(alarm.isShowing());
    }

    /** a reading below the (default 37.2) threshold shows on the dial and raises nothing */
    @Test
    public void readingBelowTheThresholdRaisesNothing() throws Exception {
        ActivityController<TempActivity> home = scene.openTempHome();
        final TextView tvTemp = home.get().findViewById(R.id.tv_temp);
        scene.patch.setTemperature(37.1f);
        scene.patch.start();

        // Waiting for the dial first shows the reading was processed before the absence of any
        // alarm is checked.
        assertTrue(TempScene.idleUntil(() -> "37.1".equals(tvTemp.getText().toString())));
        TempScene.idle(10); // three more polls
        assertTrue(scene.backend.highTempSms().isEmpty());
        // AppLogin resets ShadowAlertDialog after logging in, so null here means no alert dialog
        // was created since.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(100));
    }

    /** chooses the value (if given) on the threshold dialog and confirms */
    private static void pick(Dialog dialog, String value) {
        // The dialog's views are searched from its window's decor view, since the picker and OK
        // button have no ids used here.
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
        NumberPicker picker = find(root, NumberPicker.class, null);
        if (value != null) {
            // value must be one of the picker's displayed strings; its index there is the value
            // set.
            picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        }
        // The OK button is found by the platform's own OK text, in the test's locale.
        find(root, Button.class, dialog.getContext().getString(android.R.string.ok)).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search that returns the first view, the parent before its children, of the
        // given type whose text equals text; a null text matches any view of that type. With a
        // text, type must be a TextView or subclass, as Button is, for the cast to hold.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches, so the caller keeps looking in later
        // siblings.
        return null;
    }
}
