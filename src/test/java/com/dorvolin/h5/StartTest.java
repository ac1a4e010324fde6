/*
 * Checks a first launch with no saved account. Launcher reaches the login screen, which must show
 * AccountRegisterFragment with a valid account name already filled in. The device's user-info
 * request must then finish, storing user_name_reg in the SDK's preferences, without any toast.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.login.fragment.AccountRegisterFragment;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void newUserGoesFromLauncherToRegisterScreenWithAccountFromBackend() throws Exception {
        // Index 1 of the launcher's screens is the login activity; index 0 is the game.
        Activity login = Launcher.toLoginScreen()[1];
        assertTrue(((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag("account_register_tag") instanceof AccountRegisterFragment);
        EditText account = login.findViewById(ResourceUtil.getId(login, "et_account"));
        // isShown also needs every parent visible, so the register fragment must be on screen. The
        // filled-in name must pass the SDK's own account rule.
        assertTrue(account.isShown() && InputValidator.isValidAccount(login, account.getText().toString()));

        // The device has no account yet: its user info comes back empty, and no error shows
        TestEnv.await("the device's user info", () -> PrefsUtil.getSharedPreferences(login).contains("user_name_reg"));
        // Null means no toast at all was shown during the launch and the user-info request.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
