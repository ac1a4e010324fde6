/*
 * Covers a real-name demand that comes only from the order request. The config fetched at start
 * asks for nothing. The backend's pay flag is then switched to 1, so the order is refused and
 * PayActivity shows the certification form. After the form is committed, the order reaches its pay
 * page.
 */
package com.dorvolin.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.antiaddction.fragment.CertificationFragement;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayRefusedUnverifiedTest {

    @Test
    public void orderRefusedForRealNameOpensTheFormAndThePayGoesOnAfterIt() throws Exception {
        BackendServer.IDCARD.put("pay", 0); // the config the app fetched asks for nothing before a pay
        GameSession game = GameSession.start();
        // Changed after start, so the app keeps its earlier config and learns of the demand only
        // from the refused order.
        BackendServer.IDCARD.put("pay", 1); // but the server now demands real name for orders

        PayActivity pay = game.pay(GameSession.sixYuan("cp-4101")).get();
        // Awaited here because the form appears only after the order's server answer, not when the
        // screen opens.
        TestEnv.await("the real-name form",
                () -> pay.getSupportFragmentManager().findFragmentByTag("certification_tag") instanceof CertificationFragement);
        ((EditText) pay.findViewById(ResourceUtil.getId(pay, "et_name"))).setText("李四");
        ((EditText) pay.findViewById(ResourceUtil.getId(pay, "et_idcard"))).setText("110101199003071233");
        pay.findViewById(ResourceUtil.getId(pay, "btn_commit")).performClick();

        String url = shadowOf(GameSession.payPage(pay)).getLastLoadedUrl();
        assertTrue(url, url.contains("ac=payPage&order_sn=SN"));
    }
}
