/*
 * Home screen that shows a featured image pager, an advert carousel and up to four rows of apps,
 * all filled from Otto bus events. onMainContentAvailable finds the home layout and placement ids
 * and asks CollectivService for apps, adverts and featured items. Those results come back as
 * separate events that show or hide their sections and switch between the scroll view and the
 * empty-state text. The fragment is registered on the bus only between onResume and onPause, after
 * onViewCreated has bound every view the handlers touch. The placement ids are kept in fields, so
 * onViewCreated can request the data again when the view is recreated.
 */
package za.co.jalnorix.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.AutoAdvancePager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.adapter.FeaturedPagerAdapter;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.model.HomeAdvertsDataWrapper;
import za.co.jalnorix.model.HomeAppsDataWrapper;
import za.co.jalnorix.model.HomeFeatureItemsDataWrapper;
import za.co.jalnorix.model.LayoutBuilder;
import za.co.jalnorix.model.Placement;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.widget.AdvertCarousel;
import za.co.jalnorix.widget.AppRow;
import za.co.jalnorix.widget.TitleStrip;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class HomeFragment extends DaggerFragment implements AppRow.OnItemClickListener {
    // Apps per row: 2 on small screens, otherwise 3. With four rows, at most 8 or 12 apps are
    // shown.
    private static final int MAX_APPS = Constants.SMALL ? 2 : 3;
    @Inject
    Bus mBus;
    // The four rows are bound in onViewCreated and are also used by the page-change listener and
    // getApp.
    AppRow mAppRow1;
    AppRow mAppRow2;
    AppRow mAppRow3;
    AppRow mAppRow4;

    @Inject CollectivService mNetWorkManager;

    // These ids are set by onMainContentAvailable and stay null until a matching layout or
    // placement is found.
    private String mHomeLayoutId;
    private String mHomeAppsPlacementId;
    private String mHomeFeaturedItemPlacementId;
    private String mHomeAdvertsItemPlacementId;

    private FeaturedPagerAdapter mFeaturedPagerAdapter;
    private TitleStrip mFeaturedTitleStrip;
    private View mFeaturedHolder;
    private AutoAdvancePager mFeaturedPager;
    private AdvertCarousel mAdvertCarousel;
    private TextView mEmptyView;
    private ScrollView mScrollView;

    // The featured list is kept so that featured clicks can look up the item by position and so
    // the adverts handler can check for an empty screen.
    ArrayList<GenericContentArrayModel> mFeaturedItemData;
    private List<GenericContentArrayModel> mAppsData;
    // Marquee text in the app rows only runs while the main pager is idle
    private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any state other than idle, such as dragging or settling, turns the marquee off in
            // all four rows.
            boolean enabled = state == ViewPager.SCROLL_STATE_IDLE;
            mAppRow1.setMarqueeTextEnabled(enabled);
            mAppRow2.setMarqueeTextEnabled(enabled);
            mAppRow3.setMarqueeTextEnabled(enabled);
            mAppRow4.setMarqueeTextEnabled(enabled);
        }
    };

    public HomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        final MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null)
            mainActivity.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void onDetach() {

        // This removes the same listener instance that onAttach added, so the activity's pager no
        // longer calls back into this fragment.
        final MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null)
            mainActivity.removeOnPageChangeListener(mPageChangeListener);

        super.onDetach();
    }

    /**
     * Creates a new instance of this fragment.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Subscribe
    public void onAdvertsAvailable(HomeAdvertsDataWrapper adverts) {
        // A null wrapper is ignored, so the screen state stays as it was.
        if (adverts != null) {
            final ArrayList<GenericContentArrayModel> adData = adverts.getContent();

            // The empty view is shown only when adverts, featured items and apps are all empty or
            // missing. The last two come from earlier events, so an apps event that arrives later
            // can show the scroll view again.
            if ((adData == null || adData.size() == 0) && (mFeaturedItemData == null || mFeaturedItemData.size() == 0) && (mAppsData == null || mAppsData.size() == 0)) {
                mScrollView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mScrollView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }

            if (adData != null && adData.size() > 0) {
                mAdvertCarousel.setVisibility(View.VISIBLE);
                mAdvertCarousel.setAdverts(adData);
            } else {
                mAdvertCarousel.setVisibility(View.GONE);
            }
        }
    }

    // The clicked row's view id selects the AppRow. An unknown id returns null, and onItemClick
    // then does nothing.
    private GenericContentArrayModel getApp(int position, int viewId) {
        GenericContentArrayModel model = null;
        switch (viewId) {
            case R.id.app_row_1:
                model = mAppRow1.getApp(position);
                break;
            case R.id.app_row_2:
                model = mAppRow2.getApp(position);
                break;
            case R.id.app_row_3:
                model = mAppRow3.getApp(position);
                break;
            case R.id.app_row_4:
                model = mAppRow4.getApp(position);
                break;
        }
        return model;
    }

    @Subscribe
    public void onAppsAvailable(HomeAppsDataWrapper content) {
        if (content != null) {
            // The list is stored so that onAdvertsAvailable can use it in its empty-screen check.
            mAppsData = content.getContent();

            // All rows are hidden first, so rows filled from an earlier, longer list don't stay
            // visible when fewer apps arrive.
            mAppRow1.setVisibility(View.GONE);
            mAppRow2.setVisibility(View.GONE);
            mAppRow3.setVisibility(View.GONE);
            mAppRow4.setVisibility(View.GONE);

            if (mAppsData != null) {
                AppRow[] rows = {mAppRow1, mAppRow2, mAppRow3, mAppRow4};

                final int apps = mAppsData.size();

                // Rows needed = ceil(apps / MAX_APPS), capped at four. For example, 7 apps with
                // MAX_APPS 3 gives 3 rows, and 20 apps gives 4 rows, so the last 8 are not shown.
                // 0 apps gives no rows.
                final int numRows = (int) Math.min(Math.ceil((float) apps / MAX_APPS), 4);

                for (int i = 0; i < numRows; i++) {
                    AppRow row = rows[i];
                    row.setVisibility(View.VISIBLE);
                    // Row i gets indexes from i*MAX_APPS up to, but not including, the lesser of
                    // (i+1)*MAX_APPS and apps. With 7 apps and MAX_APPS 3, row 2 gets only index
                    // 6. subList returns a view backed by mAppsData.
                    final int fromIndex = i * MAX_APPS;
                    final int toIndex = (i + 1) * MAX_APPS;
                    row.setApps(mAppsData.subList(fromIndex, Math.min(toIndex, apps)));
                }

                // With zero apps the visibility is left unchanged and the adverts handler decides
                // on the empty state.
                if (apps > 0) {
                    mScrollView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe
    public void onFeaturedItemsAvailable(HomeFeatureItemsDataWrapper featuredItemsDataWrapper) {
        if (featuredItemsDataWrapper != null) {
            // The pager and title strip are cleared before the new list is read, so old images
            // disappear even when the new list is empty.
            mFeaturedPagerAdapter.setImages(null);

            mFeaturedTitleStrip.notifyDataSetChanged();
            mFeaturedItemData = featuredItemsDataWrapper.getContent();

            if (mFeaturedItemData != null && mFeaturedItemData.size() > 0) {
                mFeaturedHolder.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mFeaturedPagerAdapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mFeaturedPagerAdapter.setImages(mFeaturedItemData);
                mFeaturedTitleStrip.notifyDataSetChanged();
                // The pager starts at the adapter's middle position rather than at 0.
                mFeaturedPager.setCurrentItem(mFeaturedPagerAdapter.getMiddle());
            } else {
                mFeaturedHolder.setVisibility(View.GONE);
            }
        } else {
            // A null wrapper is treated as a failed load: the failure message is shown, but the
            // scroll view's visibility is not changed.
            mEmptyView.setText(R.string.Failed_to_load_content);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, int viewId) {
        final GenericContentArrayModel app = getApp(position, viewId);

        if (app != null) {
            Uri uri = new Uri.Builder()
                    .scheme("collectiv")
                    .authority("app")
                    .appendPath(app.getId())
                    .build();
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Subscribe
    public void onMainContentAvailable(ContentDataWrapper content) {
        if (content != null) {
            ArrayList<LayoutBuilder> builders = content.getLayouts();

            // Every layout's placements are scanned, not only those of the layout named Home. If
            // several placements share a name, case-insensitively, the last one seen wins.
            for (LayoutBuilder b : builders) {
                if ("Home".equalsIgnoreCase(b.getName())) {
                    mHomeLayoutId = b.getId();
                }

                for (Placement p : b.getPlacements()) {
                    String placementName = p.getName();
                    if ("Content".equalsIgnoreCase(placementName)) {
                        mHomeAppsPlacementId = p.getId();
                    } else if ("Adverts".equalsIgnoreCase(placementName)) {
                        mHomeAdvertsItemPlacementId = p.getId();
                    } else if ("Featured".equalsIgnoreCase(placementName)) {
                        mHomeFeaturedItemPlacementId = p.getId();
                    }
                }
            }

            // Nothing is requested until a Home layout id exists, and each section is requested
            // only if its placement was found. Apps and featured items pass on the content's
            // cached flag. Adverts are requested only when the content did not come from the
            // cache.
            if (mHomeLayoutId != null) {
                if (mHomeAppsPlacementId != null) {
                    mNetWorkManager.getHomeApps(mHomeLayoutId, mHomeAppsPlacementId, content.isCached(), System.currentTimeMillis());
                }

                if (mHomeAdvertsItemPlacementId != null && !content.isCached()) {
                    mNetWorkManager.getHomeAdvertsItems(mHomeLayoutId, mHomeAdvertsItemPlacementId, System.currentTimeMillis());
                }

                if (mHomeFeaturedItemPlacementId != null) {
                    mNetWorkManager.getHomeFeatureItems(mHomeLayoutId, mHomeFeaturedItemPlacementId, content.isCached(), System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means events posted while the fragment is paused are not
        // delivered here.
        mBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on resume, after onViewCreated, so no handler can run before the
        // views it uses are bound.
        mBus.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All views and listeners are bound here. The bus handlers rely on them, and they are in
        // place before onResume registers the fragment.
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mFeaturedHolder = view.findViewById(R.id.feature_holder);
        mFeaturedPager = (AutoAdvancePager) view.findViewById(R.id.image_pager);
        mEmptyView = (TextView) view.findViewById(android.R.id.empty);
        mFeaturedTitleStrip = (TitleStrip) view.findViewById(R.id.title_strip);
        mFeaturedPagerAdapter = new FeaturedPagerAdapter(false);
        mFeaturedPager.setAdapter(mFeaturedPagerAdapter);
        mFeaturedTitleStrip.setViewPager(mFeaturedPager);

        mAppRow1 = (AppRow) view.findViewById(R.id.app_row_1);
        mAppRow2 = (AppRow) view.findViewById(R.id.app_row_2);
        mAppRow3 = (AppRow) view.findViewById(R.id.app_row_3);
        mAppRow4 = (AppRow) view.findViewById(R.id.app_row_4);
        mAdvertCarousel = (AdvertCarousel) view.findViewById(R.id.carousel);

        mAdvertCarousel.setAdvertListener(new AdvertCarousel.AdvertListener() {
            @Override
            public void onImpression(String id) {
                // Each advert impression is stored under the advert's id with the type "Advert".
                DatabaseHelper dh = DatabaseHelper.getInstance(getActivity());
                dh.addImpression(id, "Advert", false);
            }

            @Override
            public void onView(String id, String uri) {
                DatabaseHelper dh = DatabaseHelper.getInstance(getActivity());
                // The action is recorded before the link is opened. If no app can open the link,
                // the error is only printed.
                dh.addActionForImpression(id);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // No app opens this link
                    anfe.printStackTrace();
                }
            }
        });

        mFeaturedPagerAdapter.setOnItemClickListener(new FeaturedPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (getActivity() != null && mFeaturedItemData != null) {
                    // The clicked position is used directly as an index into mFeaturedItemData.
                    final GenericContentArrayModel app = mFeaturedItemData.get(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUri()));

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // No handler for the custom scheme, fall back to the web
                        String uri = app.getUri().replaceFirst("mikz", "http");
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe2) {
                            anfe2.printStackTrace();
                        }
                    }

                    // The impression is logged after the launch attempt, whether or not an
                    // activity could be started.
                    DatabaseHelper dh = DatabaseHelper.getInstance(getActivity());
                    dh.addImpression(app.getId(), "FeaturedItem", false);
                }
            }
        });

        // The fragment handles clicks from all four rows and uses the view id passed with each
        // click to find the right row in getApp.
        mAppRow1.setOnItemClickListener(this);
        mAppRow2.setOnItemClickListener(this);
        mAppRow3.setOnItemClickListener(this);
        mAppRow4.setOnItemClickListener(this);

        // On the first creation the ids are still null and nothing is requested here. When the
        // view is recreated, the ids saved by onMainContentAvailable are reused with the overloads
        // that take no cached flag, and adverts are always requested.
        if (mHomeLayoutId != null) {
            if (mHomeAppsPlacementId != null) {
                mNetWorkManager.getHomeApps(mHomeLayoutId, mHomeAppsPlacementId, System.currentTimeMillis());
            }

            if (mHomeAdvertsItemPlacementId != null) {
                mNetWorkManager.getHomeAdvertsItems(mHomeLayoutId, mHomeAdvertsItemPlacementId, System.currentTimeMillis());
            }

            if (mHomeFeaturedItemPlacementId != null) {
                mNetWorkManager.getHomeFeatureItems(mHomeLayoutId, mHomeFeaturedItemPlacementId, System.currentTimeMillis());
            }
        }
    }
}
