/*
 * Checks that with a one-key phone number set in the sswl.onekey.phone system property, opening
 * the login screens logs the user in with no taps and leaves that number as the last stored
 * account.
 */
package com.dorvolin.sdk.module.login.activity;

import static com.dorvolin.sdk.module.login.LoginScreens.awaitLoggedIn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorvolin.h5.Launcher;
import com.dorvolin.sdk.util.AccountStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OneKeyLoginTest {

    /**
     * System properties are JVM-wide, so clearing this one after each test keeps later tests off
     * the one-key path.
     */
    @After
    public void noCarrier() {
        System.clearProperty("sswl.onekey.phone");
    }

    @Test
    public void newUserOnACarrierNetworkIsLoggedInWithThePhoneNumberAtOnce() throws Exception {
        System.setProperty("sswl.onekey.phone", "13500135000");
        Activity login = Launcher.toLoginScreen()[1];
        awaitLoggedIn(login);
        assertEquals("13500135000", AccountStorage.getLastAccount(login));
    }
}
