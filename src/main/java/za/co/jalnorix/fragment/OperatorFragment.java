/*
 * Operator screen showing a featured pager, an advert carousel and up to four rows of apps.
 * onViewCreated finds the views and wires the helper listener classes, which reach back into this
 * fragment's package fields. While resumed, the fragment is registered on the event bus, and each
 * OperatorAppsDataWrapper it receives is split across the app rows. Between onAttach and onDetach
 * a page-change listener on the host toggles marquee text in the rows, and a tap in a row opens a
 * detail screen for that app.
 */
package za.co.jalnorix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.AutoAdvancePager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import android.support.v4.view.ViewPager;

import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.adapter.FeaturedPagerAdapter;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.model.OperatorAppsDataWrapper;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.util.NetworkUtil;
import za.co.jalnorix.widget.AdvertCarousel;
import za.co.jalnorix.widget.AppRow;
import za.co.jalnorix.widget.AppRow.OnItemClickListener;
import za.co.jalnorix.widget.TitleStrip;

public class OperatorFragment extends DaggerFragment implements AppRow.OnItemClickListener {
  /**
   * Apps per row: 2 when Constants.SMALL is set, otherwise 3, so four rows show at most 8 or 12
   * apps.
   */
  private static final int MAX_APPS = Constants.SMALL ? 2 : 3;

  @Inject Bus mBus;
  @Inject CollectivService mNetWorkManager;
  AppRow mAppRow1;
  AppRow mAppRow2;
  AppRow mAppRow3;
  AppRow mAppRow4;

  ArrayList<GenericContentArrayModel> mFeaturedItemData;
  /**
   * Created with the fragment so that onAttach and onDetach add and remove the same instance.
   */
  private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new OperatorPageChangeListener(this);

  /**
   * Maps a row view id to its AppRow and asks it for the app at that position; an unknown id gives
   * null.
   */
  private GenericContentArrayModel getApp(int position, int row) {
    GenericContentArrayModel app;
    switch (row) {
      case R.id.app_row_1:
        app = mAppRow1.getApp(position);
        break;
      case R.id.app_row_2:
        app = mAppRow2.getApp(position);
        break;
      case R.id.app_row_3:
        app = mAppRow3.getApp(position);
        break;
      case R.id.app_row_4:
        app = mAppRow4.getApp(position);
        break;
      default:
        app = null;
        break;
    }
    return app;
  }

  public static OperatorFragment newInstance() {
    return new OperatorFragment();
  }

  private void startDetailActivityForApp(String appID, boolean isFeatured) {
    final Uri uri = new Uri.Builder().scheme("collectiv").authority("app").appendPath(appID).appendQueryParameter("mtn", "true")
        .appendQueryParameter("featured", isFeatured ? "true" : "false").build();
    Intent detailIntent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(detailIntent);
  }

  @Subscribe public void onAppsAvailable(OperatorAppsDataWrapper response) {

    if (response != null) {

      // Every row is hidden first, so rows left over from a longer earlier list do not stay
      // visible.
      List<GenericContentArrayModel> data = response.getContent();
      mAppRow1.setVisibility(View.GONE);
      mAppRow2.setVisibility(View.GONE);
      mAppRow3.setVisibility(View.GONE);
      mAppRow4.setVisibility(View.GONE);

      if (data != null) {
        AppRow[] rows = new AppRow[] { mAppRow1, mAppRow2, mAppRow3, mAppRow4 };

        int size = data.size();
        // Rows needed, capped at four. With 7 apps and 3 per row, ceil(7/3) gives 3. With 14 apps
        // ceil gives 5 and the cap makes it 4, so only the first 12 are shown. An empty list needs
        // 0 rows and every row stays hidden.
        int rowsRequired = (int) Math.min(Math.ceil((float) size / (float) MAX_APPS), 4);
        for (int i = 0; i < rowsRequired; i++) {
          AppRow row = rows[i];
          row.setVisibility(View.VISIBLE);
          int startOffset = i * MAX_APPS;
          int endOffset = (i + 1) * MAX_APPS;
          // The last row is clamped to the end of the list: for 7 apps its range is 6 to 9, cut to
          // 6 to 7.
          if (endOffset > size) {
            endOffset = size;
          }
          row.setApps(data.subList(startOffset, endOffset));
        }
      }
    }
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Registers for the host's page changes so the rows pause their marquee while a page scrolls.
    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity != null) {
      mainActivity.addOnPageChangeListener(mPageChangeListener);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_operator, container, false);
    return view;
  }

  @Override public void onDetach() {
    // Removed before super.onDetach, while getActivity still returns the host.
    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity != null) {
      mainActivity.removeOnPageChangeListener(mPageChangeListener);
    }
    super.onDetach();
  }

  @Override public void onItemClick(int position, int row) {
    // row is the view id of the tapped AppRow; any other id gives null and the tap is ignored.
    GenericContentArrayModel app = getApp(position, row);

    if (app != null) {
      final String appId = app.getId();
      startDetailActivityForApp(appId, false);
    }
  }

  @Override public void onPause() {
    super.onPause();
    mBus.unregister(this);
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on each resume and is undone by the unregister call in onPause. Keep the two calls paired.
    mBus.register(this);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    AutoAdvancePager featuredPager = (AutoAdvancePager) view.findViewById(R.id.pager);
    TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
    TitleStrip titleStrip = (TitleStrip) view.findViewById(R.id.pager_title_strip);
    titleStrip.setHighlightColor(getResources().getColor(R.color.mtn_highlight_yellow));
    // Without a network connection the empty view shows the no-connection text, and the pager and
    // rows are still set up.
    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
      emptyView.setText(R.string.no_connection);
      emptyView.setVisibility(View.VISIBLE);
    }
    FeaturedPagerAdapter adapter = new FeaturedPagerAdapter(true);
    featuredPager.setAdapter(adapter);
    titleStrip.setViewPager(featuredPager);
    // The page-change listener and onAppsAvailable use these fields, so those paths work only
    // after this point.
    mAppRow1 = (AppRow) view.findViewById(R.id.app_row_1);
    mAppRow2 = (AppRow) view.findViewById(R.id.app_row_2);
    mAppRow3 = (AppRow) view.findViewById(R.id.app_row_3);
    mAppRow4 = (AppRow) view.findViewById(R.id.app_row_4);
    mAppRow1.setOnItemClickListener(this);
    mAppRow2.setOnItemClickListener(this);
    mAppRow3.setOnItemClickListener(this);
    mAppRow4.setOnItemClickListener(this);
    AdvertCarousel advertCarousel = (AdvertCarousel) view.findViewById(R.id.advert_pager);
    advertCarousel.setAdvertListener(new OperatorAdvertListener(this));

    adapter.setOnItemClickListener(new OperatorFeaturedItemClickListener(this));
  }
}
