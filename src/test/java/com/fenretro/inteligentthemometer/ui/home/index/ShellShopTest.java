/*
 * Robolectric tests for the shop tab that HomeActivity shows first: the ShopFragment tagged
 * "IndexFragment" with its banner, goods list and menu tiles. homeTab polls until ten goods are
 * listed and laid out, and each test builds HomeActivity after a fresh BackendStandIn is started
 * in up(). The first test stays logged out and opens products through a confirmation dialog; for
 * one row the target also depends on an installed package. Some tiles ask for login and one opens
 * health information. The second test logs in through AppLogin.byPhone and checks that each device
 * tile opens its screen and stores a device style in PreferencesUtils. The third test points the
 * app at an unreachable host and expects local banners and a network-error toast. down() clears
 * that system property, because it would otherwise stay set for later tests in the same JVM.
 */
package com.fenretro.inteligentthemometer.ui.home.index;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenretro.hosts.BackendStandIn;
import com.fenretro.inteligentthemometer.AppLogin;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.HealthClassifyBean;
import com.fenretro.inteligentthemometer.ui.bloodpressure.home.BloodPressureActivity;
import com.fenretro.inteligentthemometer.ui.discovery.healthinfo.HealthInfoActivity;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.ui.home.ShellWait;
import com.fenretro.inteligentthemometer.ui.massager.program.ProgramActivity;
import com.fenretro.inteligentthemometer.ui.temperature.home.TempActivity;
import com.fenretro.inteligentthemometer.ui.woman.WomenActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShellShopTest {

    private BackendStandIn backend;

    @Before
    public void up() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @After
    public void down() {
        backend.stop();
        System.clearProperty("backend.host");
    }

    /**
     * The wait needs both the count of 10 and a holder at position 2: the list is filled by the
     * backend answer and laid out in a later frame.
     */
    private View homeTab(HomeActivity home) throws Exception {
        ShopFragment index = (ShopFragment) home.getFragmentManager().findFragmentByTag("IndexFragment");
        View root = index.getView();
        RecyclerView goods = (RecyclerView) root.findViewById(R.id.recycler_shop);
        ShellWait.until("goods listed and laid out", () -> goods.getAdapter().getItemCount() == 10
                && goods.findViewHolderForAdapterPosition(2) != null);
        return root;
    }

    /**
     * Returns null instead of throwing when nothing was started, so a test can assert that a click
     * opened nothing.
     */
    private static String started(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * In the product dialog, the negative button is the one that goes on to open the item; idling
     * then runs the start the click posted.
     */
    private static void openJd(View row) {
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerGoodsStoreAndTilesWhileLoggedOut() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = homeTab(home);

        // robolectric's locale en-US -> banner language 3, two banners in the stand-in's catalogue
        ViewPager pages = (ViewPager) ((Banner) root.findViewById(R.id.banner)).getChildAt(0);
        ShellWait.until("banner pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);

        RecyclerView goods = (RecyclerView) root.findViewById(R.id.recycler_shop);
        View first = goods.findViewHolderForAdapterPosition(0).itemView;
        // Discount prices are shown with a currency sign and one decimal place.
        assertEquals("¥159.0", ((TextView) first.findViewById(R.id.tv_shop_item_discountprice)).getText().toString());
        first.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first row's confirmed click opens its web URL with a plain ACTION_VIEW intent.
        assertEquals("https://item.taobao.com/item.htm?id=560011223344", store.getDataString());

        // a JD row opens its own item, in the browser or, once installed, in the JD app
        openJd(goods.findViewHolderForAdapterPosition(3).itemView);
        // With no matching app installed, the row opens its item page in the browser.
        assertEquals("https://item.jd.com/1317992010.html", shadowOf(home).getNextStartedActivity().getDataString());
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        shadowOf(home.getPackageManager()).installPackage(jd);
        openJd(goods.findViewHolderForAdapterPosition(3).itemView);
        // Once the package is installed, the same row opens a URI whose data carries the skuId as
        // URL-encoded JSON (%22 is an encoded quote).
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("%22skuId%22:%221317992010%22"));

        // a row without a discount price opens nothing
        View unpriced = goods.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.INVISIBLE, unpriced.findViewById(R.id.tv_shop_item_discountprice).getVisibility());
        // assertSame shows that the click on an unpriced row raised no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        unpriced.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // Logged out, both device tiles start the login flow at SelectCountryActivity.
        root.findViewById(R.id.ll_menu_tiwen).performClick();
        assertEquals(SelectCountryActivity.class.getName(), started(home));
        root.findViewById(R.id.ll_menu_xy3).performClick();
        assertEquals(SelectCountryActivity.class.getName(), started(home));

        // This tile opens health information without a login, passing category 10 with the
        // index_menu6 string as its title.
        root.findViewById(R.id.ll_menu_yangsheng).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(HealthInfoActivity.class.getName(), info.getComponent().getClassName());
        HealthClassifyBean bean = (HealthClassifyBean) info.getSerializableExtra("HealthClassifyBean");
        assertEquals(10, bean.getId());
        assertEquals(home.getString(R.string.index_menu6), bean.getTitle());
    }

    /** a new user: the tile asks for a login, and after the app's own login it opens the screen for the own member */
    @Test
    public void tilesOpenTheDeviceScreensAfterLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = homeTab(home);
        root.findViewById(R.id.ll_menu_tiwen).performClick();
        // The login flow starts from the intent the tile sent, and btn_next belongs to the
        // user-center library's own R.
        SelectCountryActivity country = Robolectric.buildActivity(SelectCountryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        country.findViewById(mqj.com.library_usercenter.R.id.btn_next).performClick();
        // AppLogin.byPhone completes the login for this number against the backend, starting from
        // the intent the country screen sent.
        AppLogin.byPhone(backend, "13800001234", shadowOf(country).getNextStartedActivity());

        // The same tile now opens TempActivity and stores the device style that goes with it.
        root.findViewById(R.id.ll_menu_tiwen).performClick();
        Intent temp = shadowOf(home).getNextStartedActivity();
        assertEquals(TempActivity.class.getName(), temp.getComponent().getClassName());
        assertEquals("KEY_DEVICE_WD11", PreferencesUtils.getString("KEY_DEVICE_STYLE"));
        TempActivity tempHome = Robolectric.buildActivity(TempActivity.class, temp).setup().get();
        // The name shown on the temperature screen must match the first family member stored for
        // the new account.
        String own = backend.account("13800001234").getJSONArray("family").getJSONObject(0).getString("nickname");
        assertEquals(own, ((TextView) tempHome.findViewById(R.id.id_user_name)).getText().toString());
        shadowOf(home).clearNextStartedActivities(); // what the temperature screen itself opened
        root.findViewById(R.id.ll_menu_nvxing).performClick();
        assertEquals(WomenActivity.class.getName(), started(home));
        assertEquals("KEY_DEVICE_WD12", PreferencesUtils.getString("KEY_DEVICE_STYLE"));
        root.findViewById(R.id.ll_menu_xy3).performClick();
        assertEquals(BloodPressureActivity.class.getName(), started(home));
        root.findViewById(R.id.ll_menu_massage).performClick();
        assertEquals(ProgramActivity.class.getName(), started(home));
        // After the four tiles have been checked, no further activity is waiting.
        assertNull(started(home));
    }

    @Test
    public void withoutNetworkTheLocalBannersShowAndMassageOpensLoggedOut() throws Exception {
        // The property is set before HomeActivity is built, so every request in this test goes to
        // a port where the test expects no answer.
        System.setProperty("backend.host", "127.0.0.1:1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getFragmentManager().findFragmentByTag("IndexFragment").getView();
        ViewPager pages = (ViewPager) ((Banner) root.findViewById(R.id.banner)).getChildAt(0);
        // No banner data arrives, so the two pages that show are the app's local banners.
        ShellWait.until("local banner pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        // The failed update check is reported with the same text_err_net message as other network
        // errors.
        ShellWait.until("no update, said as a network error",
                () -> ShadowToast.showedToast(home.getString(R.string.text_err_net)));

        // Offline and logged out, the massage tile still opens ProgramActivity, while the
        // temperature tile still asks for login.
        root.findViewById(R.id.ll_menu_massage).performClick();
        assertEquals(ProgramActivity.class.getName(), started(home));
        root.findViewById(R.id.ll_menu_tiwen).performClick();
        assertEquals(SelectCountryActivity.class.getName(), started(home));
    }
}
