/*
 * Puts 25 readings for the account's first family member into BackendStandIn, one minute apart,
 * with systolic values 100 to 124. It then opens BloodPressureRecordListActivity for that member
 * and scrolls the RecyclerView to load pages. It checks that the first page arrives, that
 * scrolling to the end brings the rest plus a footer row, and that the newest reading comes first.
 * It also checks that scrolling past the end shows the no-more-data toast while the backend's
 * count stays at 25.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordlist;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Record list: all readings of the member, 20 a page from tempBolldPressureList, next page at the list end. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureRecordListTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void down() {
        backend.stop();
    }

    @Test
    public void listPagesThroughAllReadingsNewestFirst() throws Exception {
        String phone = "13512345678";
        DeviceInfo.getInstance().setToken(backend.signIn(phone));
        DeviceInfo.getInstance().setIsLogin(true);
        JSONObject m = backend.account(phone).getJSONArray("family").getJSONObject(0);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            // Reading i is stamped (25 - i) minutes before now, so i = 24 with systolic 124 is the
            // newest at one minute ago, and i = 0 with 100 is the oldest.
            backend.putBloodPressure(m.getIntValue("id"), 100 + i, 70, 66, now - (25 - i) * 60000L);
        }
        FamilyUserBean bean = new FamilyUserBean();
        bean.setId(m.getIntValue("id"));
        // Only the member's id is set on the bean the screen receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodPressureRecordListActivity.class)
                .putExtra("FamilyUserBean", bean);
        Activity a = Robolectric.buildActivity(BloodPressureRecordListActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_bloodpressure_list);

        // At least 20 items means the first page has arrived.
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() >= 20, 10000));
        // Scrolling to the last item is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 25 + 1, 10000)); // + footer row
        list.scrollToPosition(0);
        // After scrolling back, waits until rows are laid out before reading the first one.
        BleAir.idleUntil(() -> list.getChildCount() > 0, 2000);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.tv_item_bloodpressure_systolic);
        assertEquals("收缩压  124mmHg", first.getText().toString());

        // Position 25 is the footer; reaching it asks for another page, and the toast that follows
        // shows nothing more came back.
        list.scrollToPosition(25);
        assertTrue(BleAir.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(25, backend.records(phone, "bloodPressure").size());
    }
}
