/*
 * Drives SelectFamilyUserActivity with the signed-in account inherited from
 * FamilyTestSupport.SignedIn. Each test first adds members on the backend with account.post, then
 * opens the list with account.start and waits until the expected number of rows is laid out. Rows
 * are found by their nickname text and are then tapped, swiped or opened through their more icon.
 * Results are checked on the activity's shadow, on FamilyUserCache and on account.familyCount().
 * The account already owns one member, so every expected row count is one more than the number of
 * members the test added.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;

import static com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport.findText;
import static com.fenretro.inteligentthemometer.ui.my.FamilyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family member list / picker against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyUserListTest extends FamilyTestSupport.SignedIn {

    /**
     * Creates a member on the backend with a fixed relation, weight and stature, and returns the
     * id from the response so a test can compare it with what the screen hands back.
     */
    private int addMember(String nickname) throws Exception {
        FamilyUserBean bean = new FamilyUserBean();
        bean.setNickname(nickname);
        bean.setRelation("other");
        bean.setWeight(20);
        bean.setStature(110);
        return account.post("tempFamilyUserAdd", bean).getIntValue("id");
    }

    /**
     * getChildCount counts the child views the list has laid out, not adapter items, so this wait
     * covers both loading the members and laying out their rows.
     */
    private Activity startList(Intent intent, final int rows) throws InterruptedException {
        final Activity activity = account.start(SelectFamilyUserActivity.class, intent);
        waitUntil(rows + " rows", () -> list(activity).getChildCount() == rows);
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.swipemenulistview_listview);
    }

    /** the row view (as the app's adapter made it) showing this nickname */
    private static View row(Activity activity, String nickname) {
        // The row is taken to be the direct parent of the nickname text view. The assertion turns
        // a missing nickname into a readable failure instead of a NullPointerException on the next
        // line.
        View name = findText(list(activity), nickname);
        assertNotNull(nickname + " not shown", name);
        return (View) name.getParent();
    }

    private static Intent queryIntent() {
        // FLAG set to QUERY opens the list for managing members. Without it, as in the select
        // test, tapping a row picks that member and closes the screen.
        return new Intent().putExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.QUERY.getValue());
    }

    private static void confirmDelete() {
        // Takes whatever dialog was shown last, so it must be called right after the action that
        // opens the confirmation; any other latest dialog would fail the cast or get the wrong
        // button clicked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // the "ok" button of the confirmation is its negative one
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void tapInSelectModeReturnsTheMemberAndKeepsItForTheCallersType() throws Exception {
        int bob = addMember("Bob");
        // The type extra says which cached slot the pick fills: with TYPE_PRESSURE the pressure
        // user changes, while the last user keeps the account's own member.
        Activity activity = startList(new Intent().putExtra("FamilyUserBean_TYPE", FamilyUserCache.TYPE_PRESSURE), 2);

        row(activity, "Bob").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FamilyUserBean picked = shadowOf(activity).getResultIntent().getParcelableExtra("FamilyUserBean");
        assertEquals(bob, picked.getId());
        assertEquals(bob, FamilyUserCache.getInstance().getPressureUser().getId());
        assertEquals("me", FamilyUserCache.getInstance().getLastUser().getRelation()); // temperature: still the own member
    }

    @Test
    public void swipeDeletesAMemberButNotTheAccountHolder() throws Exception {
        addMember("Bob");
        final Activity activity = startList(queryIntent(), 2);
        // The account holder's own row is labelled with the last four characters of the phone, so
        // a phone ending in 0042 gives a row reading "0042".
        String me = account.phone.substring(account.phone.length() - 4);

        swipeAndTapDelete(activity, me);
        confirmDelete();
        // Robolectric resets toasts between tests and none was shown earlier in this one, so the
        // first toast to appear is the refusal.
        waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.cannot_delete_default), ShadowToast.getTextOfLatestToast());
        assertEquals(2, account.familyCount());

        swipeAndTapDelete(activity, "Bob");
        confirmDelete();
        // Both conditions are awaited because the backend record and the list rows update
        // separately; checking the count alone could pass before the row disappears.
        waitUntil("Bob deleted", () -> account.familyCount() == 1 && list(activity).getChildCount() == 1);
        assertNull(findText(list(activity), "Bob"));
    }

    private static void swipeAndTapDelete(Activity activity, String nickname) {
        ListView list = list(activity);
        View row = row(activity, nickname);
        int[] listXY = new int[2];
        int[] rowXY = new int[2];
        list.getLocationInWindow(listXY);
        row.getLocationInWindow(rowXY);
        // y is the row's vertical centre in the list's own coordinates. For example, with the list
        // at window y 100, the row at 340 and 80 px tall, y = 240 + 40 = 280.
        float y = rowXY[1] - listXY[1] + row.getHeight() / 2f;
        // The swipe starts at 80% of the list width, for example at x 800 on a 1000 px wide list,
        // and moves left.
        float x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 10 ms apart each step 40 px further left, so on that list the finger passes
        // 760, 720, 680, 640 and 600 before lifting at x - 200 at t + 60 ms.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
        // The menu's delete item is looked up by its text anywhere under the list; the assertion
        // fails clearly when the swipe did not open the menu.
        View delete = findText(list, activity.getString(R.string.delete));
        assertNotNull("swipe menu not open", delete);
        delete.performClick();
    }

    @Test
    public void moreDialogDeletesTheMember() throws Exception {
        addMember("Bob");
        final Activity activity = startList(queryIntent(), 2);

        // The more icon is looked up inside Bob's row, so the own member's icon cannot be clicked
        // by mistake.
        row(activity, "Bob").findViewById(R.id.iv_selectfamilyuser__more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // The delete entry in the more dialog leads to the same confirmation dialog as the swipe
        // path.
        more.findViewById(R.id.view_edit_tv_delete).performClick();
        confirmDelete();

        waitUntil("Bob deleted", () -> account.familyCount() == 1 && list(activity).getChildCount() == 1);
        assertNull(findText(list(activity), "Bob"));
    }

    @Test
    public void noFifthMemberCanBeAdded() throws Exception {
        addMember("A");
        addMember("B");
        addMember("C");
        // Three added members plus the own member make four rows.
        Activity activity = startList(queryIntent(), 4);

        activity.findViewById(R.id.tv_right).performClick();
        waitUntil("limit hint", () -> findText(activity, activity.getString(R.string.add_user_limit_tips)) != null);
        // No editor was started, so the member limit is enforced before any navigation happens.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
