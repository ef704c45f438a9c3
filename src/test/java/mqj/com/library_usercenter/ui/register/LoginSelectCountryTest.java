/*
 * Clicks through SelectCountryActivity twice, first with its default choice and then after picking
 * Vietnam from the popup. Each time it checks which login activity the application was asked to
 * start, and the type and country left in DeviceInfo.
 */
package mqj.com.library_usercenter.ui.register;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenrolix.com.taxilibrary.DeviceInfo;
import mqj.com.library_usercenter.R;
import mqj.com.library_usercenter.ui.LoginActivity;
import mqj.com.library_usercenter.ui.login.OtherLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Country choice: China opens LoginActivity (type 0), Vietnam and other open OtherLoginActivity (type 1).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSelectCountryTest {

    @Test
    public void countryChoiceOpensTheMatchingLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SelectCountryActivity a = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();

        // With the default choice, next starts LoginActivity and sets type 0.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, DeviceInfo.getType());

        a.findViewById(R.id.tv_select).performClick();
        // The country list is the application's latest PopupWindow; clicking its Vietnam row
        // relabels tv_select.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_select_vietnam).performClick();
        assertEquals(a.getString(R.string.vietnam), ((TextView) a.findViewById(R.id.tv_select)).getText().toString());

        a.findViewById(R.id.btn_next).performClick();
        // Each getNextStartedActivity call takes one entry off the queue, so this call returns the
        // second start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OtherLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, DeviceInfo.getType());
        assertEquals(a.getString(R.string.vietnam), DeviceInfo.country);
    }
}
