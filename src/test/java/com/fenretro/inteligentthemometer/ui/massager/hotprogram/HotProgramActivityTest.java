/*
 * Opens the hot program ranking for position "1" against a local BackendStandIn and waits for the
 * server's list. It then follows a row into the editor, which copies the program into
 * SQLController's store. A second editor on the same intent uses the program, and building the
 * session screen from the resulting intent makes the backend count one use of that hot program.
 * The backend is stopped in finally, so a failed assertion does not leave it running.
 */
package com.fenretro.inteligentthemometer.ui.massager.hotprogram;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.sql.SQLController;
import com.fenretro.inteligentthemometer.ui.massager.MassagerActivity;
import com.fenretro.inteligentthemometer.ui.massager.diy.EditProgramActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot programs of a position (getProgramByPos); a program can be kept as one's own DIY program. */
@RunWith(RobolectricTestRunner.class)
public class HotProgramActivityTest {

    @Test
    public void rankingListsThePositionsProgramsAndOneIsKeptAsDiy() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0).useForApp();
        // Starts from an empty local program store, so the single saved program counted below is
        // the one copied here.
        BleAir.forget("com.fenretro.inteligentthemometer.sql.SQLController", "instance");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotProgramActivity.class).putExtra("POSITION", "1");
            Activity a = Robolectric.buildActivity(HotProgramActivity.class, intent).setup().get();
            RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
            // Four programs come from the server plus one footer row, which at adapter position 4
            // shows the no-more-data text.
            assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 4 + 1, 10000));
            // The adapter can report its count before row 0 has a view holder, so this waits for
            // that row to be laid out.
            BleAir.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 2000);
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("颈部放松", ((TextView) first.findViewById(R.id.tv_program_name)).getText().toString());
            assertEquals("热度120", ((TextView) first.findViewById(R.id.tv_hot_num)).getText().toString());
            assertEquals(View.VISIBLE, first.findViewById(R.id.iv_index).getVisibility());
            assertEquals(a.getString(R.string.no_more_data), ((TextView) list.findViewHolderForAdapterPosition(4).itemView
                    .findViewById(R.id.tv_tips)).getText().toString());

            first.performClick();
            Intent edit = shadowOf(a).getNextStartedActivity();
            assertEquals(EditProgramActivity.class.getName(), edit.getComponent().getClassName());
            // Type 4 opens the editor on a hot program rather than a new one (TYPE_NEW).
            assertEquals(4, edit.getIntExtra("TYPE", 0));
            Activity e = Robolectric.buildActivity(EditProgramActivity.class, edit).setup().get();
            // Saving without changes copies the hot program: its name and both segments are stored
            // locally, the first with time 300.
            e.findViewById(R.id.tv_right).performClick();
            List<DIYProgramBean> mine = SQLController.getInstance(e).query();
            assertEquals(1, mine.size());
            assertEquals("颈部放松", mine.get(0).getName());
            assertEquals(2, mine.get(0).getInfos().size());
            assertEquals(300, mine.get(0).getInfos().get(0).getTime());

            // using it counts one use of the hot program when the session screen has it
            DIYProgramBean hot = (DIYProgramBean) edit.getSerializableExtra("DIY_BEAN");
            // Built from the same intent, so it carries the same DIY_BEAN whose id the use count
            // is checked against.
            Activity use = Robolectric.buildActivity(EditProgramActivity.class, edit).setup().get();
            use.findViewById(R.id.tv_use_program).performClick();
            Robolectric.buildActivity(MassagerActivity.class, shadowOf(use).getNextStartedActivity()).setup();
            // The use is counted only after the session screen is built and set up from the intent
            // the editor started.
            assertTrue(BleAir.idleUntil(() -> backend.diyUses(hot.getId()) == 1, 10000));
        } finally {
            backend.stop();
        }
    }
}
