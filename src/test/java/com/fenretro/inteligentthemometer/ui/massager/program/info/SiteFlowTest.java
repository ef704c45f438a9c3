/*
 * Walks the position flow from introduction to session. SiteInfoActivity shows a position bean
 * built in memory, and its next button starts SiteUseActivity. SiteUseActivity loads symptoms and
 * massage points from the backend into one list that tabs switch between, and its start button
 * opens MassagerActivity. One BackendStandIn serves the whole class. The position reaches the
 * session screen as a sticky EventBus event, so the test clears old sticky events first and checks
 * both the session title and the stored last position id.
 */
package com.fenretro.inteligentthemometer.ui.massager.program.info;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.MyApplication;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.MassagerActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Position introduction, then use method and massage points (getSiteSymptomInfo), then the session. */
@RunWith(RobolectricTestRunner.class)
public class SiteFlowTest {
    /**
     * Shared by every test in the class; it is started once in up and stopped in down.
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
     * A position with id 3 and name flag "1"; its single symptom entry fills the introduction
     * list.
     */
    static ProgramBean.DataBean.BuweiBean neck() {
        ProgramBean.DataBean.BuweiBean bean = new ProgramBean.DataBean.BuweiBean();
        bean.setId(3);
        bean.setName("Neck");
        bean.setNameFlag("1");
        bean.setDescribe("For stiff or sore neck muscles.");
        ProgramBean.DataBean.BuweiBean.ZzlistBean zz = new ProgramBean.DataBean.BuweiBean.ZzlistBean();
        zz.setTitle("Sore neck");
        bean.setZzlist(new ArrayList<>(java.util.Collections.singletonList(zz)));
        return bean;
    }

    @Test
    public void introductionThenUseMethodThenStartOpensTheSessionWithThePosition() throws Exception {
        // A sticky position left over from another test would otherwise reach the session screen
        // built at the end.
        EventBus.getDefault().removeAllStickyEvents();
        BleAir.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteInfoActivity.class).putExtra("POSITION", neck());
        Activity info = Robolectric.buildActivity(SiteInfoActivity.class, intent).setup().get();
        assertEquals("Neck", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("For stiff or sore neck muscles.", ((TextView) info.findViewById(R.id.tv_site_summarize)).getText().toString());
        // The position with one symptom gives the introduction list two rows.
        assertEquals(1 + 1, ((ListView) info.findViewById(R.id.listview)).getAdapter().getCount());
        info.findViewById(R.id.tv_next).performClick();
        Intent use = shadowOf(info).getNextStartedActivity();
        assertEquals(SiteUseActivity.class.getName(), use.getComponent().getClassName());

        Activity site = Robolectric.buildActivity(SiteUseActivity.class, use).setup().get();
        ListView list = (ListView) site.findViewById(R.id.listview);
        // Waits for the backend answer; the first tab lists one symptom.
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getCount() == 1, 10000));
        assertEquals("Sore neck", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_site_item_title)).getText().toString());
        TabLayout tabs = (TabLayout) site.findViewById(R.id.tablayout);
        // Selecting tab 1 switches the same list's content to massage points.
        tabs.getTabAt(1).select();
        assertEquals("Back of neck", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_site_item_title)).getText().toString());

        // Reset here, so the check after start proves that start set the flag.
        MyApplication.setIsSelected(false);
        site.findViewById(R.id.ll_start).performClick();
        assertEquals(MassagerActivity.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApplication.isSelected());
        // Starting the session finishes both the use screen and the introduction behind it.
        assertTrue(site.isFinishing() && info.isFinishing());

        // the session screen takes the chosen position (sticky event)
        Activity massager = Robolectric.buildActivity(MassagerActivity.class).setup().get();
        assertEquals("Neck", ((TextView) massager.findViewById(R.id.tv_program)).getText().toString());
        // The stored last id is the position bean's id, 3.
        assertEquals(3, PreferencesUtils.getInt("MASSAGER_LAST_ID"));
        // Ends the session opened here before other tests run.
        BleAir.endMassagerSession();
    }
}
