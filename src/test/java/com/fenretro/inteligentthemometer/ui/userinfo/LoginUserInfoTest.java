package com.fenretro.inteligentthemometer.ui.userinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import fenrolix.com.taxilibrary.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Own profile screen: each change is saved on the backend stand-in with updateUserInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUserInfoTest {

    /**
     * The same number signs in and looks up the account, so both must agree.
     */
    private static final String PHONE = "13700137000";
    /**
     * Static because the class-level start and stop methods are static; since it lives across
     * tests, the account state carries over from one test to the next.
     */
    private static BackendStandIn backend;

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
    public void loggedIn() {
        // Runs before every test because the tests change nickname, sex and avatar in DeviceInfo;
        // 8000 is the nickname the screen is expected to show at start.
        DeviceInfo.getInstance().setToken(backend.signIn(PHONE));
        DeviceInfo.getInstance().setIsLogin(true);
        DeviceInfo.getInstance().setPhoneNumber(PHONE);
        // Sex starts as "1"; picking female is later expected to store "2".
        DeviceInfo.setSex("1");
        DeviceInfo.setNickName("8000");
        DeviceInfo.setBirth("1980-01-01");
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Idles for up to 30 s until the condition holds, then fails with "timed out".
        assertTrue("timed out", BleAir.idleUntil(condition, 30000));
    }

    private static JSONObject user() {
        // Reads the account afresh on every call, so a polling condition sees updates.
        return backend.account(PHONE).getJSONObject("user");
    }

    @Test
    public void nicknameSexAndBirthdayAreSaved() throws Exception {
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("8000", ((TextView) a.findViewById(R.id.tv_nick_name)).getText().toString());

        a.findViewById(R.id.ll_nick_name).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field has no id here, so the first EditText in the dialog's view tree is used.
        find(nameDialog.getWindow().getDecorView(), EditText.class).get(0).setText("小明");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        a.findViewById(R.id.ll_sex).performClick();
        // The sex choice appears in a PopupWindow, reached through the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_female).performClick();
        assertEquals(a.getString(R.string.female), ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());

        a.findViewById(R.id.ll_birth).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The wheels are taken in year, month, day order; month 5 ending up as "05" in the text
        // shows the month wheel counts from 1.
        wheels.get(0).setValue(1990);
        wheels.get(1).setValue(5);
        wheels.get(2).setValue(12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's queued callback so tv_birth is updated before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-12", ((TextView) a.findViewById(R.id.tv_birth)).getText().toString());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONObject u = user();
                // The birthday is stored as epoch milliseconds; zero is rejected, and the rest
                // must format to 1990-05-12 in the default zone.
                return "小明".equals(u.getString("nickname")) && "2".equals(u.getString("sex"))
                        && u.getLongValue("birthday") != 0
                        && "1990-05-12".equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.getLongValue("birthday"))));
            }
        });
        assertEquals("小明", DeviceInfo.getNickName());
        assertEquals("2", DeviceInfo.sex);
    }

    @Test
    public void nicknameLongerThanFourIsRefused() throws Exception {
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Read first rather than assumed, because the shared account may have been renamed by
        // another test.
        String before = user().getString("nickname");
        a.findViewById(R.id.ll_nick_name).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Five characters, one more than the four the test name allows.
        find(nameDialog.getWindow().getDecorView(), EditText.class).get(0).setText("12345");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(a.getString(R.string.nickname_too_length), ShadowToast.getTextOfLatestToast());
        // A refused name leaves the screen on the starting nickname.
        assertEquals("8000", ((TextView) a.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(before, user().getString("nickname"));
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        // Both permissions are granted in advance so the popup choices go straight to their
        // intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A 12-byte file; the stored avatar is later expected to be exactly 12 bytes.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4});
        out.close();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        a.findViewById(R.id.ll_user_header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_local).performClick();
        // The gallery is not run; the test answers its request with a result holding the file's
        // URI.
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.avatars().size() == 1 && DeviceInfo.imgLink.length() > 0
                        && DeviceInfo.imgLink.equals(user().getString("headimgurl"));
            }
        });
        assertTrue(DeviceInfo.imgLink.endsWith(backend.avatars().get(0)));
        assertEquals(12, backend.avatar(backend.avatars().get(0)).length);

        // the camera writes its picture through the content:// URI it is handed
        a.findViewById(R.id.ll_user_header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The test plays the camera, writing 7 bytes through the URI it was handed; the second
        // stored avatar must be 7 bytes long.
        OutputStream shot = a.getContentResolver().openOutputStream(output);
        shot.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4});
        shot.close();
        // The result carries no data because the picture was already written through the output
        // URI.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> backend.avatars().size() == 2 && DeviceInfo.imgLink.endsWith(backend.avatars().get(1))
                && DeviceInfo.imgLink.equals(user().getString("headimgurl")));
        assertEquals(7, backend.avatar(backend.avatars().get(1)).length);
    }

    /**
     * Walks the tree depth-first, adding a view before its children and including the root itself,
     * so get(0) is the first match in tree order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
