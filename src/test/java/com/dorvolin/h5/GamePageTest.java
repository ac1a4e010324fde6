/*
 * Checks on a simulated arm device that the game page loads the backend's /game URL in an
 * X5WebView with the Android bridge attached. It also checks that the view stays invisible under a
 * LoadingDialog until the page finishes. GamePage.open first brings a new user to the game page.
 */
package com.dorvolin.h5;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.sdk.widget.x5.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GamePageTest {

    /** A device (arm): the X5 view, hidden under the loading dialog until the page has finished. */
    @Test
    public void gameUrlLoadsInX5ViewWithBridgeAndLoadingDialogUntilPageFinishes() throws Exception {
        MainActivity game = GamePage.open();
        // The X5 view is the first child of the content frame, while GamePage.webView finds the
        // system WebView nested inside it.
        View x5 = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(x5 instanceof X5WebView);
        WebView web = GamePage.webView(game);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(System.getProperty("sswl.api.host") + "/game", url);
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof H5JsBridge);
        assertEquals(View.INVISIBLE, x5.getVisibility());

        WebViewClient engine = shadowOf(web).getWebViewClient();
        // The page lifecycle is driven by calling the client's callbacks directly: the start must
        // show the loading dialog while the view stays hidden.
        engine.onPageStarted(web, url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(View.INVISIBLE, x5.getVisibility());
        // Only the finish closes the dialog and reveals the view.
        engine.onPageFinished(web, url);
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, x5.getVisibility());
    }
}
