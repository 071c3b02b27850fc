/*
 * Shows a paged list of vouchers and opens the one tapped. Bus events drive it while the fragment
 * is resumed. onMainContentAvailable finds the voucher layout and placement ids and asks
 * CollectivService for a page. Each page then arrives through onVoucherContentAvailable, which
 * stores it and refreshes the VoucherAdapter. A scroll listener asks for further pages near the
 * end of the list, with mIsLoading keeping one request in flight and mCanLoadMore turning paging
 * off once an empty page comes back.
 */
package za.co.jalnorix.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import za.co.jalnorix.R;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.model.GenericContentWrapper;
import za.co.jalnorix.model.LayoutBuilder;
import za.co.jalnorix.model.Placement;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.util.NetworkUtil;

public class VouchersFragment extends DaggerFragment implements AdapterView.OnItemClickListener {

	@Inject
	Bus mBus;

	private final String MIKZ_PACKAGE_NAME ="com.mikz.androidappafrica";

	@Inject
	CollectivService mNetWorkManager;

	String mVoucherLayoutId;
	String mVoucherPlacementId;

	  /**
	   * Scans every installed application for MIKZ_PACKAGE_NAME; it needs an attached activity,
	   * since getActivity supplies the PackageManager.
	   */
	  private boolean isMikzInstalled() {
	    PackageManager packageManager = getActivity().getPackageManager();
	    for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
	      if (applicationInfo.packageName.equals(MIKZ_PACKAGE_NAME)) {
	        return true;
	      }
	    }
	    return false;
	  }

	List<GenericContentArrayModel> mContentVouchers;
	private VoucherAdapter mVoucherAdapter;
	private SmoothProgressBar mVoucherProgressBar;
	boolean mIsLoading;
	int mCurrentPage = 1;
	boolean mCanLoadMore = true;
	private ListView mListView;
	private TextView mEmptyView;

	public static VouchersFragment newInstance() {
		return new VouchersFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_vouchers, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The trailing "load more" row has no voucher behind it
		if (mContentVouchers != null && position < mContentVouchers.size()) {
			final GenericContentArrayModel content = mContentVouchers.get(position);
			// The impression is stored before any launch, so it is counted even when no activity
			// can open the link.
			DatabaseHelper.getInstance(getActivity()).addImpression(content.getId(), "Voucher", false);
			try {
			// With the package installed, the voucher's own URI is opened; otherwise the store's
			// details page for that package is opened.
			if (isMikzInstalled()) {Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getUri()));
			startActivity(intent);} else {
				startActivity(new Intent(Intent.ACTION_VIEW,
	              Uri.parse(String.format("market://details?id=%s", MIKZ_PACKAGE_NAME))));				
				}
				
			} catch (ActivityNotFoundException exc) {
				// Fall back to the http form of the voucher link
				final String updatedUri = content.getUri().replaceFirst("mikz", "http");

				// This path is also reached when the store link finds no handler; if the rewritten
				// link has none either, the failure is only logged.
				Intent updated = new Intent(Intent.ACTION_VIEW, Uri.parse(updatedUri));
				try {
					startActivity(updated);
				} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with registration in onResume, so bus events reach the fragment only between
		// resume and pause.
		mBus.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mBus.register(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mVoucherProgressBar = (SmoothProgressBar) view.findViewById(R.id.progress_bar);
		mVoucherProgressBar.setIndeterminate(true);
		mVoucherProgressBar.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(getActivity())
				.color(getResources().getColor(R.color.collectiv_green))
				.build());

		mEmptyView = (TextView) view.findViewById(android.R.id.empty);
		mListView = (ListView) view.findViewById(android.R.id.list);

		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// Only an empty list resets paging, so a list kept across a recreated view keeps its
			// page and flags; mIsLoading set to true stops the scroll listener from asking for
			// more before page 1 arrives.
			if (mContentVouchers == null || mContentVouchers.size() == 0) {
				mCurrentPage = 1;
				mCanLoadMore = true;
				mIsLoading = true;
				mVoucherProgressBar.setVisibility(View.VISIBLE);
			}
		} else {
			mEmptyView.setText(getString(R.string.no_content_loading));
			mEmptyView.setVisibility(View.VISIBLE);
		}

		// A new adapter for each created view reads the same fragment fields, so vouchers kept
		// from before show again at once.
		mVoucherAdapter = new VoucherAdapter(this);
		mListView.setAdapter(mVoucherAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Subscribe
	public void onMainContentAvailable(ContentDataWrapper contentDataWrapper) {
		if (contentDataWrapper != null) {
			// Matching ignores case, and if several layouts or placements are named Vouchers, the
			// last one seen wins.
			for (LayoutBuilder layoutBuilder : contentDataWrapper.getLayouts()) {
				if ("Vouchers".equalsIgnoreCase(layoutBuilder.getName())) {
					mVoucherLayoutId = layoutBuilder.getId();
				}
				for (Placement placement : layoutBuilder.getPlacements()) {
					if ("Vouchers".equalsIgnoreCase(placement.getName())) {
						mVoucherPlacementId = placement.getId();
					}
				}
			}

			// Without both ids, or once vouchers are listed (this event comes again on every resume), no request is made.
			if (mVoucherLayoutId != null && mVoucherPlacementId != null && (mContentVouchers == null || mContentVouchers.size() == 0)) {
				mNetWorkManager.getVoucherContent(
						mVoucherLayoutId,
						mVoucherPlacementId,
						mCurrentPage, System.currentTimeMillis());
			}

			// Each event installs a new listener in place of the previous one; every listener
			// reads the same fragment fields.
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Request the next page when close to the end of the list
					if (!mIsLoading && mCanLoadMore && totalItemCount != 0 &&
							firstVisibleItem + visibleItemCount + 4 > totalItemCount) {
						// totalItemCount includes the placeholder row. With first 6, visible 5 and
						// total 14, 6 + 5 + 4 = 15 > 14, so the next page is requested.
						mCurrentPage++;
						mNetWorkManager.getVoucherContent(mVoucherLayoutId,
								mVoucherPlacementId,
								mCurrentPage,
								System.currentTimeMillis());
						// Any reply clears this flag in onVoucherContentAvailable, so only one
						// page request is open at a time.
						mIsLoading = true;
					}
				}
			});
		}
	}

	@Subscribe
	public void onVoucherContentAvailable(GenericContentWrapper contentWrapper) {
		// Cleared before the null check, so a failed request still lets the next scroll try again.
		mIsLoading = false;
		if (contentWrapper != null) {
			mVoucherProgressBar.setVisibility(View.GONE);
			// An empty page ends paging, which also drops the placeholder row from the adapter's
			// count.
			mCanLoadMore = contentWrapper.getContent().size() != 0;
			if (mContentVouchers == null || mContentVouchers.size() == 0) {
				// The first page's list becomes mContentVouchers, and later pages are appended to
				// it.
				mContentVouchers = contentWrapper.getContent();
			} else {
				mContentVouchers.addAll(contentWrapper.getContent());
			}
			if (mContentVouchers.size() == 0) {
				// The list shows mEmptyView only after a reply leaves it with no vouchers at all.
				mListView.setEmptyView(mEmptyView);
			}
			mVoucherAdapter.notifyDataSetChanged();
		} else if (mContentVouchers != null && mContentVouchers.size() > 0) {
			// The next page failed, so the next scroll asks for it again.
			mCurrentPage--;
		}
	}

}
