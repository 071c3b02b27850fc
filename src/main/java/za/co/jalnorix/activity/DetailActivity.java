/*
 * Screen showing one app's details. onCreate picks a theme, reads the app id and flags from the
 * extras or from the launching URI, asks CollectivService for the details and leaves sharing
 * disabled. Bus events arrive only between onResume and onPause. onAppsAvailable fills the views,
 * checks whether the package is installed, logs an impression and re-enables sharing.
 * onMainContentAvailable may swap in a gradient background. The install button's onClick either
 * launches the installed app or opens its download URI and records the click. mApp, mInstalled and
 * mShareDisabled are the state these callbacks share.
 */
package za.co.jalnorix.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.lucasr.twowayview.TwoWayView;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import android.support.v4.app.NavUtils;
import com.squareup.picasso.Picasso;

import za.co.jalnorix.R;
import za.co.jalnorix.adapter.ImagesPagerAdapter;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.fragment.ShareFragment;
import za.co.jalnorix.fragment.ShareFragment$OnShareTargetSelectedListener;
import za.co.jalnorix.model.AppDataWrapper;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.LayoutBuilder;
import za.co.jalnorix.model.Theme;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.util.Magickly;
import za.co.jalnorix.util.NetworkUtil;
import za.co.jalnorix.util.ShareUtils;
import za.co.jalnorix.util.ThemeUtils;
import za.co.jalnorix.widget.NotifyingScrollView;

public class DetailActivity extends ProgressActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; when ARG_APP_ID is missing or empty, the type and flags
     * come from the intent's data URI instead.
     */
    public static final String ARG_APP_ID = "DetailActivity.ARG_APP_ID";
    public static final String ARG_DETAIL_TYPE = "DetailActivity.ARG_DETAIL_TYPE";
    public static final String ARG_FROM_FEATURED = "DetailActivity.ARG_FROM_FEATURED";
    public static final String ARG_IS_FROM_MTN_PAGE = "IS_FROM_MTN_PAGE";

    private NotifyingScrollView mScrollView;
    ImageView mAppIconImageView;
    /**
     * Gradient built from layout colours in onMainContentAvailable; stays null until a matching
     * layout arrives.
     */
    private Drawable mMtnBackground = null;
    @Inject
    Bus mBus;
    @Inject
    CollectivService mCollectivService;

    /**
     * Set in onCreate from the ordinal extra or from the URI authority; only App has click and
     * screenshot handling below.
     */
    DetailType mDetailType;
    private boolean mIsFromMtnPage;
    private boolean mIsFromFeatured;
    /**
     * True from onCreate until the app details arrive, and again while the share chooser is open;
     * onCreateOptionsMenu reads it to enable or disable the share item.
     */
    boolean mShareDisabled;
    /**
     * Decided in onAppsAvailable from a PackageManager lookup; makes the button launch the app
     * instead of downloading it.
     */
    private boolean mInstalled;
    /**
     * Last app delivered over the bus; null until then, so onClick and the share action check it
     * first.
     */
    AppDataWrapper mApp;
    private TextView mDescriptionTextView;
    private TextView mPublisherTextView;
    private TextView mPublishDateTextView;
    private ImagesPagerAdapter mImagesAdapter;
    private Button mDownloadButton;
    private TextView mAppName;


    /**
     * ARG_DETAIL_TYPE carries the ordinal of these values, so reordering them changes how existing
     * intents are read.
     */
    public static enum DetailType {
        App, Page
    }

    @Override
    protected void hideContent() {
        // Hides the scroll view's first child by alpha rather than by visibility, so the layout
        // stays in place and showContent can fade it back in.
        final View contentView = mScrollView.getChildAt(0);
        if (contentView != null) {
            contentView.setAlpha(0f);
        }
    }

    @Override
    protected void showContent() {
        final View contentView = mScrollView.getChildAt(0);
        if (contentView != null) {
            // Animates from the current alpha to fully opaque over 400 ms.
            final Animator animator = ObjectAnimator.ofFloat(contentView, "alpha", 1f);
            animator.setDuration(400);
            animator.start();
        }
    }

    @Override
    protected ViewGroup getProgressHolder() {
        return (ViewGroup) getWindow().getDecorView();
    }


    /**
     * Takes a snapshot of a view through its drawing cache. The cache is copied with createBitmap
     * before it is disabled, so the result does not depend on that cache. Returns null for a null
     * view or when no cache is produced.
     */
    final Bitmap getBitmap(View v) {
        Bitmap bitmap = null;
        if (v != null) {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(true);
            Bitmap drawingCache = v.getDrawingCache();
            if (drawingCache != null)
                bitmap = Bitmap.createBitmap(drawingCache);
            v.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }


    /**
     * Needs mApp to be loaded. Records the click by package name and an action against the impression
     * by app id.
     */
    private void logClick() {
        final DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        // Called from onClick only on the download path, never when an installed app is opened.
        dbHelper.upsertAppClick(mApp.getPackageName());

        dbHelper.addActionForImpression(mApp.getId());
    }

    private void requestIcon(final String originalUrl) {
        final int currentWidth = mAppIconImageView.getWidth();
        // A width of 0 means the icon has not been laid out yet, so the request waits for the next
        // global layout pass.
        if (currentWidth == 0) {
            final ViewTreeObserver vto = mAppIconImageView.getViewTreeObserver();
            if (vto != null) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older releases need the
                        // deprecated name. The listener is removed first so it runs only once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            mAppIconImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            mAppIconImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The icon URL is rewritten through Magickly to the view's pixel size; for
                        // example, a 96 by 96 view gives the resize argument 96x96.
                        final String magicIconUrl = Magickly.from(originalUrl)
                                .resize(String.format("%sx%s", mAppIconImageView.getWidth(),
                                        mAppIconImageView.getHeight()))
                                .build();
                        Picasso.with(DetailActivity.this).load(magicIconUrl).into(mAppIconImageView);
                    }
                });
            }
        } else {
            final String resizeRequest = Magickly.from(originalUrl)
                    .resize(String.format("%sx%s", currentWidth, mAppIconImageView.getHeight()))
                    .build();

            Picasso.with(this).load(resizeRequest).into(mAppIconImageView);
        }
    }
    @TargetApi(16)
    private void setViewBackground(View view, Drawable d) {
        // setBackground exists from API 16; earlier releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(d);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(d);
        }
    }

    //==============================================================================================
    // Bus events
    //==============================================================================================

    @Subscribe
    public void onAppsAvailable(final AppDataWrapper app) {
        // A null event is ignored, which leaves the loading state, the title and the disabled
        // share item unchanged.
        if (app != null) {
            mApp = app;
            hideLoading();

            final ArrayList<String> imageUrls = new ArrayList<String>();
            final String appId;
            final String name;
            final String publisher;
            final String description;

            appId = mApp.getId();
            name = mApp.getName();
            publisher = mApp.getAuthor();
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(name);
            }
            description = mApp.getDescription();
            // Screenshot objects are reduced to URL strings for the pager adapter; the screenshot
            // viewer later gets the original objects from mApp.
            for (AppDataWrapper.Screenshot screenshot : mApp.getImageUrls()) {
                imageUrls.add(screenshot.getImageUrl());
            }

            requestIcon(mApp.getIconUrl());

            mPublisherTextView.setVisibility(View.VISIBLE);
            mPublishDateTextView.setVisibility(View.VISIBLE);
            mAppName.setVisibility(View.VISIBLE);
            mAppName.setText(name);

            final PackageManager pm = getPackageManager();
            if (pm != null) {
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, which is how installed status is found. Only the installed case
                    // relabels the button; otherwise it keeps its label from the layout.
                    pm.getPackageInfo(mApp.getPackageName(), PackageManager.GET_ACTIVITIES);
                    mInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    mInstalled = false;
                }
                if (mInstalled) {
                    mDownloadButton.setText("Open");
                }
            }

            mPublisherTextView.setText(publisher);

            mImagesAdapter.setImages(imageUrls);
            mImagesAdapter.notifyDataSetChanged();

            // The description is parsed as HTML, and LinkMovementMethod makes its links respond to
            // taps.
            mDescriptionTextView.setText(Html.fromHtml(description));
            mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            if (mIsFromMtnPage) {
                mDescriptionTextView.setLinkTextColor(getResources().getColor(R.color.white));
            }
             /*Log Analytics*/
            if (mIsFromFeatured) {
                DatabaseHelper.getInstance(DetailActivity.this).
                        addImpression(appId, "FeaturedItem", false);
            } else {
                DatabaseHelper.getInstance(DetailActivity.this).
                        addImpression(appId, "App", false);
            }

            // Details are now loaded, so sharing is enabled and the menu is rebuilt to show it.
            mShareDisabled = false;
            invalidateOptionsMenu();
        }
    }




    //==============================================================================================
    // Lifecycle
    //==============================================================================================


    @Override
    public void onClick(final View v) {
        Intent intent = null;
        // Only the App type does anything; for Page, or before mApp arrives, intent stays null and
        // nothing is started.
        switch (mDetailType) {
            case App:
                if (mApp != null) {
                    if (mInstalled) {
                        final PackageManager pm = getPackageManager();
                        if (pm != null) {
                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher entry, and then no activity is started.
                            intent = pm.getLaunchIntentForPackage(mApp.getPackageName());
                        }
                    } else {
                        String downloadUrl = mApp.getUrl();
                        // With no download URL from the service, it falls back to a market details
                        // URI built from the package name.
                        if (downloadUrl == null) {
                            downloadUrl = "market://details?id=" + mApp.getPackageName();
                        }
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                        logClick();
                    }
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, so this flag is read
        // first from the extras.
        mIsFromMtnPage = getIntent().getBooleanExtra(ARG_IS_FROM_MTN_PAGE, false);
        final Theme theme = ThemeUtils.getCurrentTheme(this);
        final Resources.Theme currentTheme = getTheme();
        assert currentTheme != null;
        // Looks up the bottom-bar style attribute inside the user's current theme; if that theme
        // lacks it, DefaultBottomBarStyle is used.
        final TypedArray typedArray = currentTheme.obtainStyledAttributes(theme.getThemeId(),
                new int[]{R.attr.xThemeBottomBarStyle});
        assert typedArray != null;
        if(mIsFromMtnPage){
            // The mIsFromMtnPage case applies the transparent theme and ignores the looked-up
            // style, but the typed array is still recycled below.
            setTheme(R.style.TransparentTheme);
        } else {
            setTheme(typedArray.getResourceId(0, R.style.DefaultBottomBarStyle));
        }
        typedArray.recycle();


        super.onCreate(savedInstanceState);
        mAnalytics.sendCollectiveScreenName("Detail screen");

        String appId = getIntent().getStringExtra(ARG_APP_ID);
        // The extra holds the enum ordinal and defaults to App; for example, 1 selects Page.
        mDetailType = DetailType.values()[getIntent().getIntExtra(ARG_DETAIL_TYPE, DetailType.App.ordinal())];
        mIsFromFeatured = getIntent().getBooleanExtra(ARG_FROM_FEATURED, false);

        // For a URI launch, the last path segment is the id and the authority pages selects Page.
        // The query parameters mtn=true and featured=true set the two flags, overriding any values
        // read from the extras.
        if (TextUtils.isEmpty(appId)) {
            // If app id not provided, read it from the intent data (launched from url)
            appId = getIntent().getData().getLastPathSegment();
            if (TextUtils.equals(getIntent().getData().getAuthority(), "pages")) {
                mDetailType = DetailType.Page;
            } else {
                mDetailType = DetailType.App;
            }
            mIsFromMtnPage = TextUtils.equals(getIntent().getData().getQueryParameter("mtn"), "true");
            mIsFromFeatured = TextUtils.equals(getIntent().getData().getQueryParameter("featured"), "true");
        }


        setContentView(R.layout.detail);

        /*Create Views*/
        mScrollView = (NotifyingScrollView) findViewById(R.id.scrollView);
        LinearLayout container = (LinearLayout) findViewById(R.id.routing_container);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);

        // The request is sent only when a network is available. Otherwise the routing container is
        // hidden, the empty view shows the network message and no loading indicator appears.
        if (NetworkUtil.isNetworkAvailable(this)) {
            /*Fetch contents */
            mCollectivService.getAppDetails(appId, System.currentTimeMillis());
            showLoading();
        } else {
            emptyView.setText(R.string.network_access_denied);
            emptyView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }

        mScrollView.getBackground().setAlpha(255);


        final TwoWayView imagesView = (TwoWayView) findViewById(R.id.images_view);

        mDescriptionTextView = (TextView) findViewById(R.id.description);
        mPublisherTextView = (TextView) findViewById(R.id.publisher);
        mPublishDateTextView = (TextView) findViewById(R.id.publish_date);

        mAppIconImageView = (ImageView) findViewById(R.id.app_icon);
        mDownloadButton = (Button) findViewById(R.id.install);
        mAppName = (TextView) findViewById(R.id.app_name);

        final Resources resources = getResources();
        // The card background colour from the theme applied above colours the action bar, or 0 if
        // the theme leaves it unset. The mIsFromMtnPage case uses a fixed colour and a
        // semi-transparent scroll background instead.
        final TypedArray colorArray = getTheme().obtainStyledAttributes(new int[]{R.attr.cardBackgroundColor});
        final int windowColor;
        if(mIsFromMtnPage){
            windowColor = resources.getColor(R.color.transparent_cloud_burst);
            mScrollView.setBackgroundResource(R.drawable.semi_transparent_background);
        } else{
            windowColor= colorArray.getColor(0, 0);
        }

        colorArray.recycle();



        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(windowColor));
        }
        mImagesAdapter = new ImagesPagerAdapter();
        imagesView.setAdapter(mImagesAdapter);
        imagesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                // Posting to a Handler delays the launch until the current click dispatch has
                // returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DetailActivity.this, ScreenShotActivity.class);
                        intent.putExtra(ScreenShotActivity.ARG_START_POSITION, i);
                        // Only App adds the screenshot list; for other types the viewer receives
                        // only the start position.
                        switch (mDetailType) {
                            case App:
                                intent.putExtra(ScreenShotActivity.ARG_DETAIL_TYPE, "app");
                                intent.putParcelableArrayListExtra(ScreenShotActivity.ARG_IMAGES, mApp.getImageUrls());
                                break;
                        }
                        // The scale-up transition starts from a snapshot of the tapped thumbnail,
                        // anchored at its top-left corner.
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeThumbnailScaleUpAnimation(view, getBitmap(view), 0, 0);
                        ActivityCompat.startActivity(DetailActivity.this, intent, options.toBundle());

                    }
                });
            }
        });


        final int padding = resources.getDimensionPixelSize(R.dimen.padding_small);
        // Horizontal padding is four times the vertical; for example, a small padding of 8 px
        // gives 32, 8, 32, 8.
        mDownloadButton.setPadding(4 * padding, padding, 4 * padding, padding);
        mDownloadButton.setOnClickListener(this);



        // The title stays empty and sharing stays disabled until onAppsAvailable fills in the app.
        getSupportActionBar().setTitle("");
        mShareDisabled = true;
    }





//==============================================================================================
    // Options menu
    //==============================================================================================


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_detail, menu);
        final MenuItem item = menu.findItem(R.id.share);
        if (item != null) {
            // Each time invalidateOptionsMenu rebuilds the menu, the share item is re-evaluated
            // from mShareDisabled.
            item.setEnabled(!mShareDisabled);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = NavUtils.getParentActivityIntent(this);
                // CLEAR_TOP returns to an existing parent instance, removing the activities above
                // it instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, intent);
                break;
            case R.id.share:
                if (mApp != null) {
                    final String title = mApp.getName();

                    final Intent shareIntent = ShareUtils.getShareIntent(this, "",
                            String.format(getString(R.string.share_app_pattern), title));
                    // Both the selection callback and the cancel callback re-enable the share
                    // item, so it stays disabled only while the chooser is open.
                    ShareUtils.showShareMenu(shareIntent, getFragmentManager(), new ShareFragment$OnShareTargetSelectedListener() {
                        @Override
                        public void onShareTargetSelected(ShareFragment dialog, Intent intent) {
                            mShareDisabled = false;
                            invalidateOptionsMenu();
                        }

                        @Override
                        public void onShareCancelled(ShareFragment dialog, Intent shareIntent) {
                            mShareDisabled = false;
                            invalidateOptionsMenu();
                        }
                    });
                    // Disabled after showShareMenu returns, so a second chooser cannot be opened
                    // from the menu while one is showing.
                    mShareDisabled = true;
                    invalidateOptionsMenu();
                }
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription lasts only while the activity is resumed, so events posted while it is
        // paused are not delivered to it.
        mBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Subscribe
    public void onMainContentAvailable(ContentDataWrapper content) {
        if (content != null) {
            final List<LayoutBuilder> layouts = content.getLayouts();

            // Acts only in the mIsFromMtnPage case.
            if(mIsFromMtnPage){
                for (LayoutBuilder layout : layouts) {
                    final List<String> colors;
                    // Each layout whose name matches the literal, ignoring case, supplies colour
                    // strings such as #FF0000. These are parsed into a top-to-bottom gradient for
                    // the scroll view, and when several layouts match, the last one sets the
                    // background.
                    if ("MTN".equalsIgnoreCase(layout.getName())) {
                        colors = layout.getBackgroundColour();
                    } else
                        colors = null;
                    if (colors != null) {
                        final int colorCount = colors.size();
                        final int[] colorArray = new int[colorCount];
                        for (int idx = 0; idx < colorCount; idx++) {
                            colorArray[idx] = Color.parseColor(colors.get(idx));
                        }

                        mMtnBackground = new GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM, colorArray);

                        setViewBackground(mScrollView, mMtnBackground);
                    }
                }

            }

        }
    }



}
