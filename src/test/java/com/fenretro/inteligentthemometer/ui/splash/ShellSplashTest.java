/*
 * Checks the consent step of HomeSplashActivity across two launches within one test. The first
 * launch shows the rl_use panel and starts nothing until the user answers. Accepting opens
 * HomeActivity and is remembered, so the next launch hides the panel and forwards at once.
 * Refusing closes the screen and is not remembered. Robolectric resets app state between test
 * methods, so each test begins as a first install.
 */
package com.fenretro.inteligentthemometer.ui.splash;

import android.content.Intent;
import android.view.View;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellSplashTest {

    @Test
    public void consentOpensHomeAndASecondStartGoesStraightThere() {
        HomeSplashActivity first = Robolectric.buildActivity(HomeSplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_use).getVisibility());
        assertNull(shadowOf(first).getNextStartedActivity());

        first.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A new activity instance in the same test sees the stored consent.
        HomeSplashActivity second = Robolectric.buildActivity(HomeSplashActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.rl_use).getVisibility());
        assertEquals(HomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void refusingClosesAndAsksAgainNextTime() {
        HomeSplashActivity first = Robolectric.buildActivity(HomeSplashActivity.class).setup().get();
        first.findViewById(R.id.tv_cancel).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Refusing stored nothing, so the panel shows again and nothing is started.
        HomeSplashActivity second = Robolectric.buildActivity(HomeSplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.rl_use).getVisibility());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
