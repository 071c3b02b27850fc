/*
 * Shows a full-screen, swipeable gallery of screenshots passed in through the launching intent.
 * onCreate reads the detail type and image list from the intent extras. It then gives the pager an
 * adapter that reads those activity fields each time the pager asks for a count or a page. Each
 * page is a ScreenShotFragment that waits for its first layout, asks Magickly for a URL resized to
 * the ImageView's measured size and loads it with Picasso. The fragment hides its progress bar
 * when loading ends. A line indicator is bound to the pager to show the current position.
 */
package za.co.jalnorix.activity;

import android.annotation.TargetApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;

import android.support.v4.app.FragmentPagerAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import za.co.jalnorix.R;
import za.co.jalnorix.activity.DetailActivity.DetailType;
import za.co.jalnorix.model.AppDataWrapper.Screenshot;
import za.co.jalnorix.util.Magickly;

public class ScreenShotActivity extends FlurryActivity {
    public static final String ARG_IMAGES = "ARG_IMAGES";
    public static final String ARG_START_POSITION = "ARG_START_POSITION";
    public static final String ARG_DETAIL_TYPE = "ARG_DETAIL_TYPE";
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide a fragment for each screenshot.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the screenshots.
     */
    ViewPager mViewPager;

    /**
     * Screenshots from the ARG_IMAGES extra. This stays null for page details, which gives the
     * pager zero pages.
     */
    ArrayList<Screenshot> mAppImages;
    DetailType mDetailType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screenshot);

        // Create the adapter that will return a fragment for each screenshot.
        mSectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        // The literal is the receiver, so a missing (null) extra needs no check. Any value other
        // than "page" in any letter case, including no value, selects App.
        if("page".equalsIgnoreCase(getIntent().getStringExtra(ARG_DETAIL_TYPE))) {
            mDetailType = DetailType.Page;
        } else {
            mDetailType = DetailType.App;
        }

        if(mDetailType != DetailType.Page) {
            mAppImages = getIntent().getParcelableArrayListExtra(ARG_IMAGES);
        }

        int startPosition = getIntent().getIntExtra(ARG_START_POSITION, 0);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter reads mAppImages only when the pager calls getCount or getItem, so it must
        // be attached here, after mAppImages has been set, and not when the adapter was built.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Jumps without animation to the requested screenshot, defaulting to the first when
        // ARG_START_POSITION is absent.
        mViewPager.setCurrentItem(startPosition, false);

        LinePageIndicator pageIndicator = (LinePageIndicator) findViewById(R.id.pageindicator);
        pageIndicator.setViewPager(mViewPager);
        // Reads the position back from the pager rather than using startPosition, so the indicator
        // shows the page the pager actually settled on.
        pageIndicator.setCurrentItem(mViewPager.getCurrentItem());
    }

    public static class ScreenShotFragment extends Fragment {

        private static final String ARG_IMAGE_URL = "ARG_IMAGE_URL";

        /**
         * The URL is kept in the fragment's arguments rather than a field, so it is still
         * available when the fragment manager recreates the fragment.
         */
        public static ScreenShotFragment newInstance(String imageUrl) {
            ScreenShotFragment fragment = new ScreenShotFragment();

            Bundle args = new Bundle();
            args.putString(ARG_IMAGE_URL, imageUrl);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_screenshot, container, false);
        }

        @Override
        public void onViewCreated(final View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // figure out the ImageView width. Then resize image using Magickly, rendered resized.
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);

            // Size-dependent work waits for a global layout callback, because before layout the
            // ImageView reports zero width and height.
            ViewTreeObserver observer = imageView.getViewTreeObserver();

            if(observer != null)
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(16)
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself on its first call so the image is requested
                        // only once. The removal method was renamed at API 16, hence the version
                        // check.
                        if(Build.VERSION.SDK_INT >= 16)
                            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        ImageView imageView = (ImageView) view.findViewById(R.id.image);

                        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

                        // Builds a resize request from the measured size. For example, a 720 by
                        // 1280 view gives the geometry string "720x1280".
                        String magickUrl = Magickly.from(getArguments().getString(ARG_IMAGE_URL))
                                .resize(String.format("%dx%d", imageView.getWidth(), imageView.getHeight()))
                                .build();

                        Picasso.with(getActivity())
                                .load(magickUrl)
                                .into(imageView, new Callback() {
                                    // The progress bar is hidden on both outcomes, so it never
                                    // keeps spinning after Picasso finishes.
                                    @Override
                                    public void onError() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                    }
                });
        }
    }

    /**
     * Creates one ScreenShotFragment per screenshot, reading the owning activity's fields at call
     * time instead of copying them.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        final ScreenShotActivity activity;

        public SectionsPagerAdapter(ScreenShotActivity screenShotActivity, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.activity = screenShotActivity;
        }

        @Override
        public int getCount() {
            // A null list, as for page details, yields zero pages.
            return activity.mAppImages == null ? 0 : activity.mAppImages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the screenshot's URL, or an empty string when the activity shows a page or
            // has no list.
            return ScreenShotFragment.newInstance(activity.mDetailType != DetailType.Page &&
                    activity.mAppImages != null ? activity.mAppImages.get(position).getUrl() : "");
        }
    }

}
