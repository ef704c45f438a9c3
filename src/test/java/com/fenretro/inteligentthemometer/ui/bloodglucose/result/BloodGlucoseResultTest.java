/*
 * Drives the glucose result screen end to end in Robolectric against one BackendStandIn server
 * that the whole class shares. It signs a phone in and seeds FamilyUserCache with that account's
 * family list, then opens BloodGlucoseResultActivity with a 7.2 reading and picks a meal in the
 * MealSelectDialog that is already showing. It then checks that saving is refused until a family
 * member comes back from SelectFamilyUserActivity. The saved record is read back from the backend
 * by phone and checked field by field. withText walks the dialog's view tree to find a meal option
 * by its label.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.result;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Result screen of a new reading: meal, family member, medicine, remark, scope; saved with tempBloodGlucoseRecordAdd. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseResultTest {
    /**
     * Created before the first test and stopped after the last one, so records are kept apart by
     * phone number, not by test.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void down() {
        backend.stop();
    }

    /**
     * Depth-first search that returns the first view whose TextView text equals text exactly, or
     * null when nothing matches; a caller that clicks the result throws NullPointerException if
     * the label is absent.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // A view that is neither a matching TextView nor a group is a dead end and yields null; a
        // group yields its first matching descendant in child order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newReadingAsksForMemberThenSavesMealMedicineRemarkAndScope() throws Exception {
        String phone = "13922220001";
        DeviceInfo.getInstance().setToken(backend.signIn(phone));
        DeviceInfo.getInstance().setIsLogin(true);
        FamilyUserCache.getInstance().saveFamilyUserBeanList(
                JSON.parseArray(backend.account(phone).getJSONArray("family").toJSONString(), FamilyUserBean.class));

        BloodGlucoseRecordBean reading = new BloodGlucoseRecordBean(0, 7.2f);
        reading.setCreatTime(System.currentTimeMillis());
        // The screen gets the SELECT flag and the reading under the key BloodGlucoseRecordBean;
        // setup() runs create, start and resume, so the dialog is up by the time the next lines
        // run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodGlucoseResultActivity.class)
                .putExtra("SELECT", true).putExtra("BloodGlucoseRecordBean", reading);
        Activity activity = Robolectric.buildActivity(BloodGlucoseResultActivity.class, intent).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.tv_bloodglucose_laststatus);
        assertEquals("偏高", status.getText().toString()); // fasting by default: 7.2 > 6.1

        // the meal dialog is open: after breakfast (6.7 - 11.1) makes 7.2 normal; a remark typed first stays
        ((EditText) activity.findViewById(R.id.et_bloodglucose_result_backup)).setText("饭后散步");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MealSelectDialog && dialog.isShowing());
        // The label must match a view's whole text; otherwise withText returns null and this line
        // fails with NullPointerException, not with an assertion message.
        withText(dialog.getWindow().getDecorView(), "早餐后").performClick();
        assertEquals("正常", status.getText().toString());
        assertEquals("早餐后", ((TextView) activity.findViewById(R.id.tv_bloodglucose_result_meal)).getText().toString());

        ((Switch) activity.findViewById(R.id.switch_medicine)).setChecked(true);

        // no member yet: refused, nothing sent
        activity.findViewById(R.id.btn_bloodglucose_save).performClick();
        // Waiting on a condition that is never true lets the full 200 ms pass, so a request sent
        // by the click would have time to arrive before the record count is checked.
        BleAir.idleUntil(() -> false, 200);
        assertEquals("请选择家庭成员", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.records(phone, "glucose").size());

        activity.findViewById(R.id.ll_bloodglucose_result_familyuser).performClick();
        // Tapping the member row starts the picker for a result; the result is delivered below by
        // hand, using the account's first family entry with only its id and nickname set.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectFamilyUserActivity.class.getName(), pick.intent.getComponent().getClassName());
        JSONObject me = backend.account(phone).getJSONArray("family").getJSONObject(0);
        FamilyUserBean member = new FamilyUserBean();
        member.setId(me.getIntValue("id"));
        member.setNickname(me.getString("nickname"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("FamilyUserBean", member));
        assertEquals(me.getString("nickname"),
                ((TextView) activity.findViewById(R.id.tv_bloodglucose_result_familyuser)).getText().toString());

        activity.findViewById(R.id.btn_bloodglucose_save).performClick();
        // This second save is expected to post; the wait polls the backend for up to 10 s until
        // exactly one glucose record exists.
        assertTrue(BleAir.idleUntil(() -> backend.records(phone, "glucose").size() == 1, 10000));
        List<JSONObject> saved = backend.records(phone, "glucose");
        assertEquals(7.2f, saved.get(0).getFloatValue("glucose"), 0f);
        assertEquals(2, saved.get(0).getIntValue("meal"));
        assertEquals(2, saved.get(0).getIntValue("medicine"));
        assertEquals("饭后散步", saved.get(0).getString("backup"));
        // meal 2 matches the after-breakfast choice, medicine 2 the switched-on medicine, and
        // valueScope 1 the reading whose status showed normal.
        assertEquals(1, saved.get(0).getIntValue("valueScope"));
        assertEquals(me.getIntValue("id"), saved.get(0).getIntValue("familyUserId"));
    }
}
