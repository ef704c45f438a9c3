/*
 * Checks the home ad screen against the backend that the test starts before each run and stops
 * after it. Tapping the ad image must start ADWebActivity with the backend's ad page as the "link"
 * extra, and that web screen must load the same URL. Tapping skip must start HomeActivity and
 * finish the ad screen.
 */
package com.fenretro.inteligentthemometer.ui.ad.homead;

import android.content.Intent;
import android.webkit.WebView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.ad.webview.ADWebActivity;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.ui.home.ShellWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellAdTest {

    private BackendStandIn backend;

    @Before
    public void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @After
    public void down() {
        backend.stop();
    }

    @Test
    public void theAdOpensItsPageAndSkipGoesHome() throws Exception {
        HomeAdActivity ad = Robolectric.buildActivity(HomeAdActivity.class).setup().get();
        // hostPort comes from the running backend, so the expected URL matches whatever address it
        // was started on.
        String adPage = "http://" + backend.hostPort() + "/http/page/ad_splash.html";
        Intent[] opened = new Intent[1];
        // The link only arrives after setup, from the backend. Each round therefore taps the image
        // again and reads the newest started intent, and it repeats until that intent carries the
        // expected page.
        ShellWait.until("the ad links to its page", () -> {
            ad.findViewById(R.id.iv_ad_home).performClick();
            opened[0] = shadowOf(ad).getNextStartedActivity();
            return adPage.equals(opened[0].getStringExtra("link"));
        });
        assertEquals(ADWebActivity.class.getName(), opened[0].getComponent().getClassName());

        // Building with the captured intent hands the "link" extra to the web screen, as a real
        // start would.
        ADWebActivity web = Robolectric.buildActivity(ADWebActivity.class, opened[0]).setup().get();
        assertEquals(adPage, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Skip is pressed on the same ad instance, after the ad click, so the newest started
        // intent is the one that skip sent.
        ad.findViewById(R.id.tv_skip).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
