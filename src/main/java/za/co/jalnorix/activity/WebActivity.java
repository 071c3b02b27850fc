/*
 * In-app browser screen that loads one URL into a WebView and lets the user move back, forward and
 * refresh. The URL arrives percent-encoded as the last path segment of the intent's data URI, both
 * at creation and through onNewIntent. onCreate injects dependencies, requests the progress
 * feature, colours the action bar from the current theme, wires the WebView clients and only then
 * loads the URL. The page title, current URL and back/forward menu state follow WebView callbacks,
 * and each change calls invalidateOptionsMenu so onCreateOptionsMenu runs again.
 */
package za.co.jalnorix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import android.support.v4.app.NavUtils;

import za.co.jalnorix.R;
import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.model.Theme;
import za.co.jalnorix.util.AnalyticsManager;
import za.co.jalnorix.util.ThemeUtils;

public class WebActivity extends FlurryActivity {

    /**
     * Package-visible so the injection adapter can assign it directly; it is set by the inject
     * call at the top of onCreate, before any use.
     */
    @Inject
    AnalyticsManager mAnalytics;
    private WebView mWebview;
    /**
     * Holds the last URL seen, from handleIntent or from onPageStarted when a link is followed.
     */
    String mUrl;

    private void handleIntent(Intent intent) {
        try {
            mUrl = URLDecoder.decode(intent.getData().getLastPathSegment(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (mUrl != null) {
            mWebview.loadUrl(mUrl);
        }
    }

    /**
     * Kept in its own method so the API 11 call is isolated; it hides the on-screen zoom buttons
     * while pinch zoom stays enabled.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setZoomControls() {
        mWebview.getSettings().setDisplayZoomControls(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((SamsungApplication) getApplication()).inject(this);

        // Window features must be requested before content is set, so this precedes
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);

        Theme theme = ThemeUtils.getCurrentTheme(this);

        setContentView(R.layout.activity_web);

        mAnalytics.initializeTracker();
        mAnalytics.sendCollectiveScreenName("Web Screen");

        // Index 1 in the returned array is colorPrimaryDark because of the order given here; the
        // default 0x000000 has zero alpha, so a missing attribute gives a transparent bar.
        TypedArray attributes = this.obtainStyledAttributes(theme.getThemeId(), new int[]{
                R.attr.custom_action_bar
                , R.attr.colorPrimaryDark});
        int color = attributes.getColor(1, 0x000000);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        this.getSupportActionBar().setBackgroundDrawable(colorDrawable);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        attributes.recycle();

        mWebview = (WebView) findViewById(R.id.webview);

        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (view != null) {
                    // WebView reports 0 to 100, while the window progress scale runs to 10000, so
                    // 45 becomes 4500.
                    WebActivity.this.setProgress(progress * 100);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && view != null) {
                    getSupportActionBar().setTitle(title);
                    invalidateOptionsMenu();
                    super.onReceivedTitle(view, title);
                }
            }

        });

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (view != null) {
                    // Clears the previous page's title until onReceivedTitle supplies the new one.
                    getSupportActionBar().setTitle("");
                    mUrl = url;
                    invalidateOptionsMenu();
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String
                    url) {
                // Every link is loaded in this same WebView and true is returned, so the
                // navigation stays inside this screen; false is returned only when url or view is
                // null.
                boolean override = false;

                if (url != null && view != null) {
                    view.loadUrl(url);
                    override = true;
                }

                return override;
            }
        });

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT >= 11) {
            setZoomControls();
        }

        // Runs last because handleIntent calls loadUrl on the WebView set up above.
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.web_activity, menu);
        if (mWebview != null) {
            if (mWebview.canGoBack()) {
                menu.findItem(R.id.menu_back).setVisible(true);
            } else {
                menu.findItem(R.id.menu_back).setVisible(false);
            }

            if (mWebview.canGoForward()) {
                menu.findItem(R.id.menu_forward).setVisible(true);
            } else {
                menu.findItem(R.id.menu_forward).setVisible(false);
            }
        } else {
            menu.findItem(R.id.menu_back).setEnabled(false);
            menu.findItem(R.id.menu_forward).setEnabled(false);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is handled directly, so the URL it carries replaces the current page.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // After navigating up, control falls into the refresh case, so the WebView also
            // reloads.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NavUtils.navigateUpTo(this, upIntent);
                // falls through to reload
            case R.id.menu_refresh:
                mWebview.reload();
                break;
            case R.id.menu_forward:
                mWebview.goForward();
                invalidateOptionsMenu();
                break;
            case R.id.menu_back:
                mWebview.goBack();
                invalidateOptionsMenu();
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
