/*
 * Opens a position's use screen while a session screen is already running. It checks the info tab
 * and its link to the hot program ranking, loads the use-mode tab from a BackendStandIn, and
 * presses start. Because the session exists before start, the position is read from the live
 * session screen. That screen is torn down together with the backend in finally.
 */
package com.fenretro.inteligentthemometer.ui.massager.useinfo;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.MassagerActivity;
import com.fenretro.inteligentthemometer.ui.massager.hotprogram.HotProgramActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.ProgramActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Position info and use-mode tabs; start hands the position to the open session screen. */
@RunWith(RobolectricTestRunner.class)
public class MassagerUseActivityTest {

    @Test
    public void tabsShowInfoAndUseModeAndStartSetsTheSessionProgram() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0).useForApp();
        // Clears sticky events from earlier tests, so the session title can only come from this
        // test's start.
        EventBus.getDefault().removeAllStickyEvents();
        BleAir.install();
        // Created before start is pressed, so the position is handed to an open session rather
        // than read when it is created.
        ActivityController<MassagerActivity> session = Robolectric.buildActivity(MassagerActivity.class).setup();
        try {
            // Opened only so the test can check that start finishes it too.
            Activity program = Robolectric.buildActivity(ProgramActivity.class).setup().get();
            ProgramBean.DataBean.BuweiBean bean = new ProgramBean.DataBean.BuweiBean();
            bean.setId(3);
            bean.setName("Neck");
            bean.setNameFlag("1");
            bean.setDescribe("For stiff or sore neck muscles.");
            // An empty symptom list, because this screen's use-mode tab gets its rows from the
            // backend instead.
            bean.setZzlist(new ArrayList<ProgramBean.DataBean.BuweiBean.ZzlistBean>());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MassagerUseActivity.class).putExtra("POSITION", bean);
            Activity use = Robolectric.buildActivity(MassagerUseActivity.class, intent).setup().get();
            assertEquals("Neck", ((TextView) use.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("For stiff or sore neck muscles.", ((TextView) use.findViewById(R.id.tv_position_describe)).getText().toString());
            use.findViewById(R.id.tv_position_hot).performClick();
            Intent hot = shadowOf(use).getNextStartedActivity();
            assertEquals(HotProgramActivity.class.getName(), hot.getComponent().getClassName());
            // The hot ranking receives the bean's name flag, "1", not its id 3.
            assertEquals("1", hot.getStringExtra("POSITION"));

            ((TabLayout) use.findViewById(R.id.tablayout)).getTabAt(1).select();
            // The use-mode list view exists only after tab 1 has been selected and its content
            // laid out.
            BleAir.idleUntil(() -> use.findViewById(R.id.lv_use_info) != null, 2000);
            ListView ways = (ListView) use.findViewById(R.id.lv_use_info);
            assertTrue(BleAir.idleUntil(() -> ways.getAdapter().getCount() == 1, 10000));

            use.findViewById(R.id.ll_start).performClick();
            // The condition never holds, so this call only lets work posted by start run before
            // the session screen is read.
            BleAir.idleUntil(() -> false, 200);
            assertEquals("Neck", ((TextView) session.get().findViewById(R.id.tv_program)).getText().toString());
            assertTrue(use.isFinishing() && program.isFinishing());
        } finally {
            BleAir.endMassagerSession();
            // The session was built here, not through FamilyTestSupport, so its lifecycle is ended
            // here as well.
            session.pause().stop().destroy();
            backend.stop();
        }
    }
}
