/*
 * Exercises the share-contact screens for the signed-in account from FamilyTestSupport.SignedIn:
 * ShareUserActivity for the list and ShareUserEditActivity for adding and editing. Contacts are
 * created on the backend with account.post and read back with backend.records under "share", so
 * each test can check both the stored records and the rows shown. The list opens the editor with
 * an intent that the test takes from the list's shadow and replays through account.start. The test
 * then waits for the editor to finish and for the list to show the change.
 */
package com.fenretro.inteligentthemometer.ui.my.shareuser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import fenrolix.com.taxilibrary.bean.temp.ShareUserBean;

import static com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport.findText;
import static com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share contacts (list, add, edit, delete, at most 3) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUserTest extends FamilyTestSupport.SignedIn {

    private void addContact(String nickname, String phone) throws Exception {
        // Goes straight to the backend, bypassing the editor, so each test starts from a known set
        // of contacts.
        account.post("tempShareUserAdd", new ShareUserBean(nickname, phone));
    }

    private List<JSONObject> contacts() {
        // Tests index this list in the order the contacts were added, so index 0 is the first
        // contact added.
        return backend.records(account.phone, "share");
    }

    private Activity startList(final int rows) throws InterruptedException {
        final Activity list = account.start(ShareUserActivity.class, new Intent());
        // rows counts laid-out list children, so this wait covers both loading the contacts and
        // laying out their rows.
        waitUntil(rows + " rows", () -> rows(list) == rows);
        return list;
    }

    private static int rows(Activity list) {
        return ((ListView) list.findViewById(R.id.lv_familyuser)).getChildCount();
    }

    /**
     * The intent decides between add and edit: the one from the add button creates a contact, and
     * the one from a row click updates that contact.
     */
    private Activity saveInEditor(Intent intent, String nickname, String phone) throws InterruptedException {
        final Activity editor = account.start(ShareUserEditActivity.class, intent);
        ((EditText) editor.findViewById(R.id.et_edit_shareuser_nickname)).setText(nickname);
        ((EditText) editor.findViewById(R.id.et_edit_shareuser_phone)).setText(phone);
        editor.findViewById(R.id.btn_edit_shareuser_save).performClick();
        // The backend records are read right after this returns, so the editor is expected to
        // finish only once the save is done.
        waitUntil("editor closed", editor::isFinishing);
        return editor;
    }

    @Test
    public void contactsAddedAndEditedShowInTheList() throws Exception {
        addContact("Ann", "13900000001");
        final Activity list = startList(1);

        // tv_right is the add button. It only queues the editor intent, which saveInEditor then
        // starts.
        list.findViewById(R.id.tv_right).performClick();
        saveInEditor(shadowOf(list).getNextStartedActivity(), "Bo", "13912345678");
        assertEquals("13912345678", contacts().get(1).getString("phone"));
        waitUntil("added contact listed", () -> rows(list) == 2 && findText(list, "Bo") != null);

        ((View) findText(list, "Bo").getParent().getParent()).performClick();
        // The row is clicked through the name's grandparent, the view that takes row clicks; the
        // resulting intent opens the editor on that contact.
        Intent edit = shadowOf(list).getNextStartedActivity();
        saveInEditor(edit, "Bob", "13912345679");
        // There are still two records: editing replaced index 1 instead of adding a third contact.
        assertEquals(2, contacts().size());
        assertEquals("Bob", contacts().get(1).getString("nickNanme"));
        assertEquals("13912345679", contacts().get(1).getString("phone"));
        waitUntil("edited contact listed", () -> findText(list, "13912345679") != null);
        // This relies on findText matching whole text, because the row now reads "Bob", which
        // contains "Bo".
        assertNull(findText(list, "Bo"));
    }

    @Test
    public void contactDeletedFromTheMoreDialogLeavesTheList() throws Exception {
        addContact("Ann", "13900000001");
        addContact("Bob", "13900000002");
        final Activity list = startList(2);

        ((View) findText(list, "Bob").getParent().getParent()).findViewById(R.id.iv_selectfamilyuser__more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.view_edit_tv_delete).performClick();
        // the "ok" button of the confirmation is its negative one
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Waits for both the backend and the list, because they update separately.
        waitUntil("Bob deleted", () -> contacts().size() == 1 && rows(list) == 1);
        assertNull(findText(list, "Bob"));
        // The remaining record is Ann, which shows the delete removed Bob's row and not the first
        // one.
        assertEquals("Ann", contacts().get(0).getString("nickNanme"));
    }

    @Test
    public void noFourthContactCanBeAdded() throws Exception {
        addContact("A", "13900000001");
        addContact("B", "13900000002");
        addContact("C", "13900000003");
        // Unlike the family list, this list has no built-in entry, so three contacts give three
        // rows.
        final Activity list = startList(3);

        list.findViewById(R.id.tv_right).performClick();
        waitUntil("limit hint", () -> findText(list, list.getString(R.string.add_shareuser_limit_tips)) != null);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
