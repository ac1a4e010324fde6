/*
 * Checks that the register page's terms text carries clickable links: the first opens the user
 * agreement and the second the privacy policy, both in the login activity's web page. openLink
 * fires the n-th ClickableSpan directly, waits for the webview page and returns the URL its
 * WebView last loaded. Back is pressed between the links so the register page is shown again.
 */
package com.dorvolin.sdk.module.login.fragment;

import static com.dorvolin.sdk.module.login.LoginScreens.page;
import static com.dorvolin.sdk.module.login.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.login.LoginScreens;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementLinksTest {

    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void termsLinksOnTheRegisterScreenOpenTheUserAgreementAndThePrivacyPolicy() throws Exception {
        FragmentActivity login = LoginScreens.open();
        assertEquals("https://passport.example/agreement.html", openLink(login, 0));
        login.onBackPressed();
        assertEquals("https://passport.example/privacy.html", openLink(login, 1));
    }

    /** Taps the register screen's n-th terms link; returns the address the page it opens loads. */
    private static String openLink(FragmentActivity login, int n) throws Exception {
        TextView terms = view(page(login, "account_register_tag"), "tv_term");
        Spanned text = (Spanned) terms.getText();
        // Calling onClick on the span skips touch handling; an n at or past the number of links
        // throws ArrayIndexOutOfBoundsException.
        text.getSpans(0, text.length(), ClickableSpan.class)[n].onClick(terms);
        Fragment web = page(login, "webview_tag");
        return shadowOf(LoginScreens.<WebView>view(web, "wv")).getLastLoadedUrl();
    }
}
