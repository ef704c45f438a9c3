/*
 * Drives FamilyUserEditActivity through SignedIn, which gives each test a fresh account with one
 * family record on a BackendStandIn. Screens are started through the account, so they are
 * destroyed after each test. The list screen opens the editor by intent, and the test builds the
 * editor from the captured intent. Results are checked on the backend's family records for the
 * account's phone and on the list once it refreshes. Each check goes through waitUntil, because
 * server answers arrive on the main looper.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuseredit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport.findText;
import static com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding and editing a family member in FamilyUserEditActivity, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyUserEditTest extends FamilyTestSupport.SignedIn {

    /**
     * Opens the family list in query mode and waits until exactly the given number of rows is
     * shown; a fresh account shows one.
     */
    private Activity startList(final int rows) throws InterruptedException {
        Intent intent = new Intent().putExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.QUERY.getValue());
        final Activity list = account.start(SelectFamilyUserActivity.class, intent);
        waitUntil(rows + " rows", () -> rows(list) == rows);
        return list;
    }

    private static int rows(Activity list) {
        // Counts the child views the ListView has laid out, which equals the member count only
        // while every row fits on screen.
        return ((ListView) list.findViewById(R.id.swipemenulistview_listview)).getChildCount();
    }

    private Activity startEditor(Intent intent) {
        return account.start(FamilyUserEditActivity.class, intent);
    }

    private static void fill(Activity editor, String nickname, String weight, String stature) {
        ((EditText) editor.findViewById(R.id.et_me_title_nickname)).setText(nickname);
        ((EditText) editor.findViewById(R.id.et_me_value_weight)).setText(weight);
        ((EditText) editor.findViewById(R.id.et_me_value_stature)).setText(stature);
    }

    private static void save(Activity editor) {
        editor.findViewById(R.id.tv_right).performClick();
    }

    /**
     * Finds the account's family record on the backend by nickname, or returns null if none
     * matches, which makes the caller's check fail.
     */
    private JSONObject member(String nickname) {
        for (JSONObject m : backend.records(account.phone, "family")) {
            if (nickname.equals(m.getString("nickname"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void memberAddedFromTheListIsSavedAndListed() throws Exception {
        // Before adding, the list holds one row, the account's own record.
        final Activity list = startList(1);
        list.findViewById(R.id.tv_right).performClick();
        final Activity editor = startEditor(shadowOf(list).getNextStartedActivity());
        assertEquals(editor.getString(R.string.add_user), ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());

        // Weight 20 and stature 110 are accepted values, and the backend stores them as numbers,
        // as checked below.
        fill(editor, "Ann", "20", "110");
        save(editor);

        waitUntil("editor closed", editor::isFinishing);
        JSONObject ann = member("Ann");
        assertNotNull(ann);
        assertEquals(20, ann.getIntValue("weight"));
        assertEquals(110, ann.getIntValue("stature"));
        // The list refreshes after the editor closes and shows two rows, one of them Ann.
        waitUntil("list refreshed", () -> rows(list) == 2 && findText(list, "Ann") != null);
    }

    @Test
    public void memberEditedFromTheListIsChangedOnTheServer() throws Exception {
        FamilyUserBean bob = new FamilyUserBean();
        bob.setNickname("Bob");
        bob.setWeight(20);
        bob.setStature(110);
        // Bob is put on the backend directly, so the list must show 2 rows when it loads.
        account.post("tempFamilyUserAdd", bob);
        Activity list = startList(2);
        ((View) findText(list, "Bob").getParent()).findViewById(R.id.iv_selectfamilyuser_edit).performClick();
        // The edit icon in Bob's row starts the editor prefilled from his record.
        final Activity editor = startEditor(shadowOf(list).getNextStartedActivity());
        assertEquals("Bob", ((TextView) editor.findViewById(R.id.et_me_title_nickname)).getText().toString());

        ((EditText) editor.findViewById(R.id.et_me_value_weight)).setText("35");
        save(editor);

        waitUntil("editor closed", editor::isFinishing);
        assertEquals(35, member("Bob").getIntValue("weight"));
        // Still two members, because saving an existing member changes it instead of adding one.
        assertEquals(2, account.familyCount());
    }

    @Test
    public void rejectedSaveShowsTheValidationMessage() throws Exception {
        // An editor started with an empty intent is in add mode.
        final Activity editor = startEditor(new Intent());

        // A five-letter nickname is rejected with the illegal-nickname message.
        fill(editor, "Abcde", "20", "110");
        save(editor);
        waitUntil("nickname message", () -> findText(editor, editor.getString(R.string.nickname_illegal)) != null);

        // A weight of 1 is rejected, so the next check passes only if the weight message appears.
        fill(editor, "Ann", "1", "110");
        save(editor);
        waitUntil("weight message", () -> findText(editor, editor.getString(R.string.weight_illgal)) != null);

        // Puts a member named Me, carrying the id of the account's existing record, into the local
        // cache, where the editor's duplicate-name check finds it.
        List<FamilyUserBean> members = FamilyUserCache.getInstance().getFamilyUserBeanList();
        FamilyUserBean me = new FamilyUserBean();
        me.setId(backend.records(account.phone, "family").get(0).getIntValue("id"));
        me.setNickname("Me");
        members.add(me);
        FamilyUserCache.getInstance().saveFamilyUserBeanList(members);
        fill(editor, "Me", "20", "110");
        save(editor);
        waitUntil("nickname taken", () -> editor.getString(R.string.text_tips_nickname_repeat).equals(ShadowToast.getTextOfLatestToast()));

        // After three rejected saves, the editor is still open and the backend still holds only
        // the one record.
        assertFalse(editor.isFinishing());
        assertEquals(1, account.familyCount());
    }

    @Test
    public void pictureTakenInTheEditorBecomesTheNewMembersAvatar() throws Exception {
        // Granted up front, because the test expects the click below to start the pick intent
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity editor = startEditor(new Intent());
        editor.findViewById(R.id.iv_me_head).performClick();
        // This option starts an ACTION_PICK intent for a result, not a camera capture.
        editor.findViewById(R.id.tv_me_select_take_photo_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Three bytes are written, so the saved avatar can be recognised by its length of 3.
        File picture = File.createTempFile("album", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Returns the file's Uri as the picker's result.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        fill(editor, "Ann", "20", "110");
        save(editor);

        waitUntil("editor closed", editor::isFinishing);
        // The avatar path is stored in preferences under the phone number followed by the new
        // member's backend id.
        String avatar = PreferencesUtils.getString(account.phone + member("Ann").getIntValue("id"), "");
        assertEquals(3, new File(avatar).length());
    }
}
