/*
 * Robolectric tests for the discovery tab of HomeActivity, each run against a fresh
 * BackendStandIn. findTab clicks the tab, takes the root view of the fragment tagged
 * "FindFragment" and polls with ShellWait.until until the category list is filled and laid out.
 * The first test stays logged out and follows a category into HealthInfoActivity, then an
 * information row into WebViewActivity. The second test signs in through the backend and opens the
 * nearby stores with a shadowed last-known location. It then taps a store once with no map app
 * installed and once with one.
 */
package com.fenretro.inteligentthemometer.ui.home.index;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.HealthClassifyBean;
import com.fenretro.inteligentthemometer.ui.discovery.healthinfo.HealthInfoActivity;
import com.fenretro.inteligentthemometer.ui.discovery.nearby.NearbyActivity;
import com.fenretro.inteligentthemometer.ui.discovery.nearby.NearbyEnum;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.ui.home.ShellWait;
import com.fenretro.inteligentthemometer.ui.my.usehelp.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fenrolix.com.taxilibrary.DeviceInfo;
import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShellFindTest {

    private BackendStandIn backend;

    @Before
    public void up() throws Exception {
        // useForApp is called before any activity is built, so every request the app makes in the
        // test goes to this backend; the info URL asserted later embeds its hostPort.
        backend = BackendStandIn.start(0).useForApp();
    }

    @After
    public void down() {
        // Stopping the backend after each test keeps the accounts and tokens of one test out of
        // the next.
        backend.stop();
    }

    /**
     * Both parts of the wait are needed: the count of 5 shows that the backend answer arrived, and
     * a non-null holder at position 0 shows that a layout pass ran, which a later performClick on
     * a row depends on.
     */
    private static View findTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_rb_3).performClick();
        View root = home.getFragmentManager().findFragmentByTag("FindFragment").getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview_find);
        ShellWait.until("categories listed", () -> list.getAdapter().getItemCount() == 5
                && list.findViewHolderForAdapterPosition(0) != null);
        return root;
    }

    @Test
    public void aCategoryOpensItsInformationList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = findTab(home);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview_find);
        // The second row (position 1) is expected to carry the category whose id is 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each call after a click sees
        // only what that click started.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(HealthInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, ((HealthClassifyBean) open.getSerializableExtra("HealthClassifyBean")).getId());

        // logged out, the nearby pictures lead to the login flow
        root.findViewById(R.id.iv_find_nearby_hosp).performClick();
        // up() sets no token, so DeviceInfo still reads as logged out here and the picture starts
        // the login flow instead of the nearby screen.
        assertEquals(SelectCountryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Building the activity from the captured intent hands it the same HealthClassifyBean, and
        // that bean is where the asserted title comes from.
        HealthInfoActivity info = Robolectric.buildActivity(HealthInfoActivity.class, open).setup().get();
        assertEquals("孩子健康", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        ListView items = (ListView) info.findViewById(R.id.lv_info);
        ShellWait.until("information listed", () -> items.getAdapter().getCount() == 3);
        // A null row view is passed; the test expects the second item's name and a page URL on the
        // backend's own host and port.
        items.performItemClick(null, 1, 1);
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("物理降温的正确方法", page.getStringExtra("name"));
        assertEquals("http://" + backend.hostPort() + "/http/page/info202.html", page.getStringExtra("url"));
    }

    @Test
    public void loggedInTheStorePictureOpensTheNearbyStores() throws Exception {
        // Token and login flag are set before HomeActivity is built, so the tab reads the
        // logged-in state from its first frame.
        DeviceInfo.getInstance().setToken(backend.signIn("13800005678"));
        DeviceInfo.getInstance().setIsLogin(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        findTab(home).findViewById(R.id.iv_find_nearby_store).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NearbyActivity.class.getName(), open.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(NearbyEnum.STORE.getValue(), open.getIntExtra("NearbyFlag", -1));

        // the phone's last known location, about 300 m south of the first store
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class, open).setup().get();
        assertEquals(NearbyEnum.STORE.getName(), ((TextView) nearby.findViewById(R.id.tv_title)).getText().toString());
        ListView places = (ListView) nearby.findViewById(R.id.lv_info);
        ShellWait.until("stores listed", () -> places.getAdapter().getCount() == 2);
        // The row view is made directly from the adapter, so its text can be checked without
        // relying on the ListView's own layout.
        View store = places.getAdapter().getView(0, null, places);
        assertEquals("药店 · 8:00-22:00 · 距您 299 米", ((TextView) store.findViewById(R.id.tv_info_summary)).getText().toString());

        // a tap navigates there with the installed map app, or says there is none
        places.performItemClick(store, 0, 0);
        // Before any map package is installed, the tap only shows this toast.
        assertTrue(ShadowToast.showedToast("您暂未下载任何地图应用，无法选择导航"));
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(nearby.getPackageManager()).installPackage(map);
        places.performItemClick(store, 0, 0);
        Intent nav = shadowOf(nearby).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The data string is the failure message, so a mismatch prints the whole navigation URI.
        // Start coordinates must equal the fix set above, and the destination latitude is the
        // first store's.
        assertTrue(nav.getDataString(), nav.getDataString().contains("slat=22.5431&slon=114.0579&sname=我的位置&dlat=22.5458"));
    }
}
