/*
 * With the default backend config forcing real name before a pay, an unverified player's order
 * opens a certification form inside PayActivity. Filling in name and ID card and committing lets
 * the order go on to its pay page. It also stores is_verified as 1 in the SDK's shared
 * preferences.
 */
package com.dorvolin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dorvolin.sdk.module.antiaddction.fragment.CertificationFragement;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayRealNameTest {

    @Test
    public void unverifiedPlayerGivesRealNameOnThePayScreenThenThePayGoesOn() throws Exception {
        GameSession game = GameSession.start(); // the config asks for real name before a pay, forced

        PayActivity pay = game.pay(GameSession.sixYuan("cp-4001")).get();
        // The form is a fragment tagged certification_tag inside PayActivity, not a separate
        // screen.
        assertTrue(pay.getSupportFragmentManager().findFragmentByTag("certification_tag") instanceof CertificationFragement);
        assertEquals("a forced form on the pay screen can still be closed", View.VISIBLE,
                pay.findViewById(ResourceUtil.getId(pay, "tv_close")).getVisibility());
        ((EditText) pay.findViewById(ResourceUtil.getId(pay, "et_name"))).setText("张三");
        ((EditText) pay.findViewById(ResourceUtil.getId(pay, "et_idcard"))).setText("110101199003071233");
        // No await follows the click, so the pay page's URL must already be set once the click's
        // work has run.
        pay.findViewById(ResourceUtil.getId(pay, "btn_commit")).performClick();

        String url = shadowOf(GameSession.payPage(pay)).getLastLoadedUrl();
        assertTrue(url, url.contains("ac=payPage&order_sn=SN"));
        // is_verified reads 0 when absent, so 1 shows that the commit saved the certification.
        assertEquals(1, PrefsUtil.getSharedPreferences(pay).getInt("is_verified", 0));
    }
}
