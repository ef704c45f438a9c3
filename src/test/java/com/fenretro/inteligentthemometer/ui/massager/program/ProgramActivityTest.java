/*
 * Checks the body position picker in two cases. With a running BackendStandIn, the list comes from
 * the server in the device language. With the backend stopped, the screen falls back to its
 * built-in positions and their drawables. The helper reads a row's label through the
 * RecyclerView's view holder, so rows must already be laid out.
 */
package com.fenretro.inteligentthemometer.ui.massager.program;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.hosts.BleAir;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.model.ProgramBean;
import com.fenretro.inteligentthemometer.ui.massager.program.info.SiteInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a body position: the list from getSite, or the built-in list when the server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {

    /**
     * Throws a NullPointerException if the row at this position has no view holder yet.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_position_name)).getText().toString();
    }

    @Test
    public void positionsComeFromTheServerAndOpenTheIntroduction() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0).useForApp();
        try {
            Activity a = Robolectric.buildActivity(ProgramActivity.class).setup().get();
            RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
            // default locale en-US: language "3"
            assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000));
            assertEquals("Neck", name(list, 0));
            assertEquals("Shoulder", name(list, 1));

            // Opening a position passes the whole position bean to SiteInfoActivity and sets the
            // MASSAGE_USE_1 preference.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(SiteInfoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Neck", ((ProgramBean.DataBean.BuweiBean) next.getSerializableExtra("POSITION")).getName());
            assertTrue(PreferencesUtils.getBoolean("MASSAGE_USE_1", false));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void withoutTheServerTheBuiltInPositionsShowWithTheirPinnedImages() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0).useForApp();
        // Stopping the backend right after starting it leaves an address that refuses connections,
        // so the request fails and the built-in list is used.
        backend.stop();
        Activity a = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        // The built-in list has ten positions.
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 10, 10000));
        assertEquals(a.getString(R.string.position_jing), name(list, 0));
        ImageView image = (ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_position);
        // Fails if the generated id of massager_pos_jing changes, separately from the drawable
        // check below.
        assertEquals(2130837728, R.drawable.massager_pos_jing);
        // The first row's image must be created from that exact drawable resource, not merely be
        // set.
        assertEquals(R.drawable.massager_pos_jing, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
