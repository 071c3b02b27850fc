package za.co.jalnorix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;
import android.support.v4.view.ViewPager;

import za.co.jalnorix.R;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.adapter.OnCardItemClickListener;
import za.co.jalnorix.model.CategoryAppsDataWrapper;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.util.Magickly;
import za.co.jalnorix.util.NetworkUtil;

public class AppsFragment extends DaggerFragment implements OnCardItemClickListener {

    @Inject
    Bus mBus;

    /**
     * Icon edge length in pixels, used for the image resize request. onCreate sets it from 72dp,
     * and it stays 0 if resources are unavailable.
     */
    int mImageSize;

    @Inject
    CollectivService mCollectivService;

    private String mCategory;
    private String mCategoryId;
    private String mLayoutId;

    /**
     * Set only by the bus handler. It is null until the first result, so the adapter reports zero
     * rows until then.
     */
    ArrayList<GenericContentArrayModel> mApps;
    AppsAdapter mAppsAdapter;

    /**
     * Starts false, so titles do not marquee until the pager first reports the idle state.
     */
    boolean mShouldScrollMarqueeText;

    private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Marquee scrolling only while the pager is idle
            mShouldScrollMarqueeText = state == ViewPager.SCROLL_STATE_IDLE;
            // Rebinding the visible rows is what carries the new flag into each title's selected
            // state in getView.
            if (mAppsAdapter != null) {
                mAppsAdapter.notifyDataSetChanged();
            }
        }
    };

    private GridView mGridView;
    private SmoothProgressBar mProgressBar;
    private TextView mEmptyView;
    @SuppressWarnings("WeakerAccess")
    TextView mCategoryNameTextView;

    public AppsFragment() {
    }

    /**
     * The three strings go into the arguments bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static AppsFragment newInstance(String category, String categoryId, String layoutId) {
        AppsFragment fragment = new AppsFragment();
        Bundle args = new Bundle();
        args.putString("args.category", category);
        args.putString("args.category_id", categoryId);
        args.putString("args.layout_id", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is a MainActivity and throws ClassCastException for any other
        // activity.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.addOnPageChangeListener(mPageChangeListener);
        }
    }

    @Override
    public void onCardItemClick(int position) {
        GenericContentArrayModel content = mAppsAdapter.getItem(position);
        Uri uri = new Uri.Builder()
                .scheme("collectiv")
                .authority("app")
                .appendPath(content.getId())
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        if (resources != null) {
            // Converts 72dp to pixels for the current screen; at a density of 2.0 this gives 144.
            mImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, resources.getDisplayMetrics());
        }
        Bundle args = getArguments();
        if (args != null) {
            mCategory = args.getString("args.category");
            mCategoryId = args.getString("args.category_id");
            mLayoutId = args.getString("args.layout_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apps, container, false);
    }

    @Override
    public void onDetach() {
        // Removes the listener added in onAttach, so a detached fragment stops getting pager
        // callbacks.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.removeOnPageChangeListener(mPageChangeListener);
        }
        super.onDetach();
    }

    @Subscribe
    public void onEntertainmentAppsAvailable(CategoryAppsDataWrapper data) {
        // Hides the spinner and swaps in the new list. The empty view is attached to the grid only
        // when the result has no items.
        if (data != null) {
            mProgressBar.setVisibility(View.GONE);
            mApps = data.getContent();
            if (mApps.size() == 0) {
                mGridView.setEmptyView(mEmptyView);
            }
            // The adapter's override also shows the category title only when there are items.
            mAppsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events posted while the fragment is paused
        // are not delivered to it.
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
        mGridView = (GridView) view.findViewById(android.R.id.list);
        mProgressBar = (SmoothProgressBar) view.findViewById(R.id.progress);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(getActivity())
                .color(getResources().getColor(R.color.colorPrimary))
                .build());
        mEmptyView = (TextView) view.findViewById(android.R.id.empty);
        mCategoryNameTextView = (TextView) view.findViewById(R.id.category_name);

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mProgressBar.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(getString(R.string.network_empty_view_txt));
        } else if (mApps == null || mApps.size() == 0) {
            // Skipped when mApps already holds items, for example when the view is rebuilt but the
            // fragment instance is kept. The current time is passed along with the layout and
            // category ids.
            mCollectivService.getCategoryApps(mLayoutId, mCategoryId, System.currentTimeMillis());
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The reply can only reach onEntertainmentAppsAvailable after onResume has registered the
        // fragment on the Bus.
        mAppsAdapter = new AppsAdapter(this);
        mGridView.setAdapter(mAppsAdapter);
        mAppsAdapter.setOnItemClickListener(this);

        mCategoryNameTextView.setText(mCategory);
    }

    /**
     * Backs the grid with the fragment's mApps list instead of its own copy, so its count and
     * items follow whatever the field currently holds.
     */
    static class AppsAdapter extends BaseAdapter {

        final AppsFragment fragment;

        OnCardItemClickListener mOnItemClickListener;

        AppsAdapter(AppsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return fragment.mApps != null ? fragment.mApps.size() : 0;
        }

        @Override
        public GenericContentArrayModel getItem(int i) {
            return fragment.mApps != null ? fragment.mApps.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id because the rows have no stable ids of their own.
            return i;
        }

        @Override
        public View getView(final int position, View recycledView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // New views get a ViewHolder tag caching the title and icon views; recycled views
            // reuse the cached holder.
            if (recycledView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_screen_item, parent, false);
                assert view != null;

                viewHolder = new ViewHolder(this);
                viewHolder.title = (TextView) view.findViewById(R.id.app_name);
                viewHolder.image = (ImageView) view.findViewById(R.id.app_icon);
                view.setTag(viewHolder);
            } else {
                view = recycledView;
                viewHolder = (ViewHolder) view.getTag();
            }

            GenericContentArrayModel content = getItem(position);
            viewHolder.title.setText(content.getName());
            // A marquee TextView scrolls only while selected, so this ties scrolling to the pager
            // idle flag.
            viewHolder.title.setSelected(fragment.mShouldScrollMarqueeText);
            viewHolder.loadImage(content.getImageUrl());
            // A new listener is set on every bind so the captured position matches the row's
            // current item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCardItemClick(position);
                    }
                }
            });
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // After the base notification, the category title is hidden whenever the list is null
            // or empty.
            if (fragment.mApps != null && fragment.mApps.size() > 0) {
                fragment.mCategoryNameTextView.setVisibility(View.VISIBLE);
            } else {
                fragment.mCategoryNameTextView.setVisibility(View.GONE);
            }
        }

        public void setOnItemClickListener(OnCardItemClickListener onCardItemClickListener) {
            mOnItemClickListener = onCardItemClickListener;
        }

        static class ViewHolder {
            TextView title;
            ImageView image;

            final AppsAdapter adapter;

            ViewHolder(AppsAdapter adapter) {
                this.adapter = adapter;
            }

            /**
             * Builds a resize spec of the form WIDTHxHEIGHT from mImageSize, such as 144x144, then
             * has Picasso load the resulting URL into the row icon.
             */
            void loadImage(String imageUrl) {
                String destinationUrl = Magickly.from(imageUrl)
                        .resize(String.format("%sx%s", adapter.fragment.mImageSize, adapter.fragment.mImageSize))
                        .build();
                Picasso.with(adapter.fragment.getActivity())
                        .load(destinationUrl)
                        .into(image);
            }
        }
    }
}
