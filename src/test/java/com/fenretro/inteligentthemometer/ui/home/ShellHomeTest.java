/*
 * Starts HomeActivity against BackendStandIn and checks the update dialog and the four tabs. The
 * first test uses the default data and dismisses the optional 1.2.0 update with the negative
 * button. It then checks that exactly one of the four fragments, found by tag, is visible after a
 * tab click and after a new intent with extra index 1. The second test copies stubs/hosts/data
 * into a temporary folder, overwrites update.json with a forced update and serves from that
 * folder. It checks that the dialog has no negative button and that Back closes it and finishes
 * the activity. ShellWait.until waits on each named condition.
 */
package com.fenretro.inteligentthemometer.ui.home;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellHomeTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Created inside each test, because the second test builds it from its own data folder; down()
     * stops whichever one the test started.
     */
    private BackendStandIn backend;

    @After
    public void down() {
        backend.stop();
    }

    /**
     * Waits until the latest dialog is a showing support AlertDialog, then returns it.
     */
    private static AlertDialog waitForUpdateDialog() throws Exception {
        ShellWait.until("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fourTabsAndAnUpdateThatCanWait() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();

        AlertDialog dialog = waitForUpdateDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message itself is the assertion text, so a failure shows what the dialog said.
        assertTrue(message, message.contains("1.2.0"));
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        FragmentManager fm = home.getFragmentManager();
        // Fragments are looked up by tag; at start only IndexFragment is visible.
        Fragment index = fm.findFragmentByTag("IndexFragment");
        Fragment shop = fm.findFragmentByTag("ShopFragment");
        Fragment find = fm.findFragmentByTag("FindFragment");
        Fragment mine = fm.findFragmentByTag("MineFragment");
        assertFalse(index.isHidden());
        assertTrue(shop.isHidden() && find.isHidden() && mine.isHidden());

        home.findViewById(R.id.tab_rb_3).performClick();
        ShellWait.until("find tab shown", () -> !find.isHidden());
        assertTrue(index.isHidden() && shop.isHidden() && mine.isHidden());

        // a later start of the singleTask home with extra "index" selects that tab
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("index", 1));
        ShellWait.until("shop tab shown", () -> !shop.isHidden());
        assertTrue(index.isHidden() && find.isHidden() && mine.isHidden());
    }

    @Test
    public void aForcedUpdateLeavesNoWayOnButUpdating() throws Exception {
        File data = tmp.newFolder("data");
        // The path is relative to the working directory; plain files are copied so that only
        // update.json differs, and subfolders are skipped.
        for (File f : new File("stubs/hosts/data").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath());
            }
        }
        // updateForce 1 and lowestVersion 5 describe a forced update to version 12, named 1.2.0.
        Files.write(new File(data, "update.json").toPath(), ("{\"version\": 12, \"vName\": \"1.2.0\", \"description\": \"d\","
                + " \"path\": \"/http/page/download.html\", \"updateForce\": 1, \"lowestVersion\": 5}")
                .getBytes(StandardCharsets.UTF_8));
        // Built on the copied folder instead of through start(0), then made to listen and set for
        // the app as in the first test.
        backend = new BackendStandIn(data);
        backend.listen(0);
        backend.useForApp();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = waitForUpdateDialog();
        assertEquals(View.GONE, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Only an ACTION_DOWN Back is sent; it both closes the dialog and finishes home, so there
        // is no way past the update.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }
}
