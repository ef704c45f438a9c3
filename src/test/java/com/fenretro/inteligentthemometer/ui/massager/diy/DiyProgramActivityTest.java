/*
 * Drives the DIY program screens through one full round trip. The list screen (DiyProgramActivity)
 * starts an editor (EditProgramActivity) by intent, and the test builds that editor from the
 * captured intent, fills its segment rows and saves into SQLController's store. The list is then
 * paused and resumed so it rereads the store. The same change intent is reused to rename the
 * program and then delete it. Saves are checked by the toasts shown on rejected input and by
 * querying SQLController directly.
 */
package com.fenretro.inteligentthemometer.ui.massager.diy;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.sql.SQLController;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DIY programs on SQLController's table: create, list, edit, delete; a program needs a name and full segments. */
@RunWith(RobolectricTestRunner.class)
public class DiyProgramActivityTest {

    /**
     * Fills one segment row of the editor's ll_segments container by child position, so row 1
     * exists only after tv_add_segment has been clicked.
     */
    private static void segment(LinearLayout rows, int index, String mode, String strength, String minutes) {
        ((EditText) rows.getChildAt(index).findViewById(R.id.et_segment_mode)).setText(mode);
        ((EditText) rows.getChildAt(index).findViewById(R.id.et_segment_strength)).setText(strength);
        ((EditText) rows.getChildAt(index).findViewById(R.id.et_segment_time)).setText(minutes);
    }

    @Test
    public void createListEditAndDeleteAProgram() {
        // Runs before any screen is built, so the list starts with no stored programs, as the
        // count of 0 checked below requires.
        BleAir.forget("com.fenretro.inteligentthemometer.sql.SQLController", "instance");
        ActivityController<DiyProgramActivity> list = Robolectric.buildActivity(DiyProgramActivity.class).setup();
        ListView lv = (ListView) list.get().findViewById(R.id.lv_diy);
        assertEquals(0, lv.getAdapter().getCount());
        list.get().findViewById(R.id.tv_right).performClick();
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        // The getIntExtra default of 0 makes a missing TYPE extra fail this check instead of
        // passing it.
        assertEquals(EditProgramActivity.TYPE_NEW, create.getIntExtra("TYPE", 0));

        Activity edit = Robolectric.buildActivity(EditProgramActivity.class, create).setup().get();
        LinearLayout rows = (LinearLayout) edit.findViewById(R.id.ll_segments);
        segment(rows, 0, "2", "5", "10");
        edit.findViewById(R.id.tv_right).performClick();
        // Saving with a segment filled but no name is refused with the name-empty toast, and the
        // editor stays open.
        assertEquals(edit.getString(R.string.massager_diy_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_program_name)).setText("午休");
        edit.findViewById(R.id.tv_add_segment).performClick();
        segment(rows, 1, "3", "0", "5");
        edit.findViewById(R.id.tv_right).performClick();
        // The second row has strength 0, which the editor rejects as a segment error; the same row
        // with strength 4 is accepted next.
        assertEquals(edit.getString(R.string.massager_diy_segment_err), ShadowToast.getTextOfLatestToast());
        segment(rows, 1, "3", "4", "5");
        edit.findViewById(R.id.tv_right).performClick();
        // A name and two valid segments make the save succeed and close the editor.
        assertTrue(edit.isFinishing());

        // Pausing and resuming the list makes it reread the store, so the row shows the name plus
        // the segment count, here 2.
        list.pause().resume();
        assertEquals("午休 (2段)", lv.getAdapter().getItem(0));
        List<DIYProgramBean> saved = SQLController.getInstance(edit).query();
        // Segment time is entered in minutes and stored in seconds, so 10 minutes becomes 600.
        assertEquals(600, saved.get(0).getInfos().get(0).getTime());
        assertEquals(4, saved.get(0).getInfos().get(1).getStrength());

        // edit: rename; then delete
        shadowOf(lv).performItemClick(0);
        Intent change = shadowOf(list.get()).getNextStartedActivity();
        Activity edit2 = Robolectric.buildActivity(EditProgramActivity.class, change).setup().get();
        assertEquals("午休", ((TextView) edit2.findViewById(R.id.et_program_name)).getText().toString());
        ((EditText) edit2.findViewById(R.id.et_program_name)).setText("午休2");
        edit2.findViewById(R.id.tv_right).performClick();
        assertEquals("午休2", SQLController.getInstance(edit).query().get(0).getName());
        // A third editor built from the same change intent opens the renamed program, and deleting
        // it leaves the store empty.
        Activity edit3 = Robolectric.buildActivity(EditProgramActivity.class, change).setup().get();
        edit3.findViewById(R.id.tv_delete_program).performClick();
        assertEquals(0, SQLController.getInstance(edit).query().size());
    }
}
