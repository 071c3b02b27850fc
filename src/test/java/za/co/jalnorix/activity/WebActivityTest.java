package za.co.jalnorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.ShadowActivityClient;
import za.co.jalnorix.R;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The VIEW link opens the browser on the page it names; back, forward and refresh go to
     * the page's WebView, and Up returns to the main screen.
     */
    @Test
    public void linkOpensThePageThatGoesBackForwardRefreshesAndUp() throws Exception {
        // The target URL sits percent-encoded in the path, with %3A%2F%2F for "://" and %3F and
        // %3D for "?" and "="; the activity must decode it to the plain URL asserted below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("collectiv://web/http%3A%2F%2Fwww.vendor.example%2Fdeals%3Fa%3D1"));
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        // Resolving the intent through the package manager checks the manifest's intent filter,
        // not just that the activity class exists.
        assertEquals(WebActivity.class.getName(), handlers.get(0).activityInfo.name);

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, link).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        // The decoded URL is the first page the WebView loads.
        assertEquals("http://www.vendor.example/deals?a=1", web.getLastLoadedUrl());

        // a link of the page loads in the same view
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.vendor.example/more"));
        // A true return means the client handled the link itself by loading it into this WebView,
        // rather than passing it on.
        assertEquals("http://www.vendor.example/more", web.getLastLoadedUrl());
        // Two history entries are pushed so that a back step and a forward step each have a page
        // on either side.
        web.pushEntryToHistory("http://www.vendor.example/deals?a=1");
        web.pushEntryToHistory("http://www.vendor.example/more");

        shadowOf(activity).clickMenuItem(R.id.menu_back);
        shadowOf(activity).clickMenuItem(R.id.menu_forward);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // Each menu item must call its WebView method exactly once.
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());

        // This first take empties any Up intent recorded earlier, so the intent taken after the
        // click can only have come from the home item.
        ShadowActivityClient.takeUpIntent();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up targets MainActivity explicitly, by component class.
        assertEquals(MainActivity.class.getName(), ShadowActivityClient.takeUpIntent().getComponent().getClassName());
    }
}
