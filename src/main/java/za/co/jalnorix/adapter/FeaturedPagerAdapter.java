/*
 * Pager of featured items that looks endless. getCount reports 5000 pages whenever the list is
 * non-empty, and each page position is reduced modulo the real count, so the pager can start at
 * getMiddle and scroll both ways. Each page inflates the operator or default layout and first
 * shows a bundled asset named by the item's image URL, if such an asset exists. When the network
 * is available it then loads a Magickly-resized image sized to the page. Sizing waits for the
 * first layout pass when the page has not been measured yet. Clicks report the real list index,
 * not the pager position.
 */
package za.co.jalnorix.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.squareup.picasso.Picasso;
import android.support.v4.view.PagerAdapter;

import za.co.jalnorix.R;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.util.Magickly;
import za.co.jalnorix.util.NetworkUtil;

public class FeaturedPagerAdapter extends PagerAdapter {

    private ArrayList<GenericContentArrayModel> mFeaturedItems;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Chooses between the operator and the default page layout.
     */
    private boolean mOperator;
    OnItemClickListener mOnItemClickListener;

    public FeaturedPagerAdapter(boolean operator) {
        super();

        mOperator = operator;
    }

    /**
     * Treats the name as an asset path; returns null when the asset cannot be opened or decoded,
     * and ignores a failed close.
     */
    private Bitmap getBitmapFromAsset(String strName, Context context) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            return bitmap;
        }

        bitmap = BitmapFactory.decodeStream(istr);
        try {
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * The container's current size becomes the resize hint, so it must already be laid out; a 1080
     * by 540 page gives "1080x540".
     */
    final void requestImage(Context context, FrameLayout container, GenericContentArrayModel
            featuredItem, ImageView choppedImageView) {
        int choppedWidth = container.getWidth();
        int choppedHeight = container.getHeight();
        String choppedImageUrl = featuredItem.getImageUrl();

        Bitmap bitmap = getBitmapFromAsset(featuredItem.getImageUrl(), context);
        if (bitmap != null) {
            choppedImageView.setImageBitmap(bitmap);
        }

        // Offline, only the asset image, if any, stays on screen.
        if (NetworkUtil.isNetworkAvailable(context)) {
            String choppedImageUrlWithHints = Magickly.from(choppedImageUrl)
                    .resize(String.format("%sx%s", choppedWidth, choppedHeight))
                    .build();

            Picasso.with(context)
                    .load(choppedImageUrlWithHints)
                    .placeholder(R.drawable.app_icon)
                    .fit().centerCrop()
                    .into(choppedImageView);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // 5000 pages give about 2500 swipes in each direction from the middle before reaching an
        // end.
        return getRealCount() == 0 ? 0 : 5000;
    }

    public ArrayList<GenericContentArrayModel> getImages() {
        return mFeaturedItems;
    }

    /**
     * Returns 2500, which maps to item 2500 % n; with 3 items the middle page shows item 1, not
     * item 0.
     */
    public int getMiddle() {
        return mFeaturedItems != null ? getCount() / 2 : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public int getRealCount() {
        return mFeaturedItems == null ? 0 : mFeaturedItems.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Position 2501 with 3 items gives index 2; this relies on getCount returning 0 for an
        // empty list, because a modulo by zero would throw.
        final int realPosition = position % getRealCount();
        GenericContentArrayModel model = null;

        if (mFeaturedItems != null) {
            model = mFeaturedItems.get(realPosition);
        }

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        final FrameLayout layout;

        if (mOperator) {
            layout = (FrameLayout) inflater.inflate(R.layout
                            .featured_list_item_operator,
                    container, false);
        } else {
            layout = (FrameLayout) inflater.inflate(R.layout.featured_list_item,
                    container, false);
        }

        final ImageView view = (ImageView) layout.findViewById(R.id.image_view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        view.setScaleType(mScaleType);
        view.setLayoutParams(params);

        final Context context = container.getContext();

        if (model != null) {
            final GenericContentArrayModel finalFeaturedItem = model;
            // A freshly inflated page has width 0, so the image request waits for the first global
            // layout; the listener removes itself first so it runs only once.
            if (layout.getWidth() == 0) {
                ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();

                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver
                            .OnGlobalLayoutListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onGlobalLayout() {

                            if (Build.VERSION.SDK_INT >= 16) {
                                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            } else {
                                // The older method name is used before API 16, where
                                // removeOnGlobalLayoutListener does not exist.
                                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            requestImage(context, layout, finalFeaturedItem, view);
                        }
                    });
                }
            } else {
                requestImage(context, layout, model, view);
            }
        }

        FeaturedItemHolder holder = new FeaturedItemHolder();
        holder.choppedImageView = view;
        holder.index = realPosition;

        layout.setTag(holder);
        // The page must be added to the container here; the returned layout is the key that
        // isViewFromObject compares against.
        container.addView(layout);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index into the featured list, so every repeated copy of an item
                // reports the same value.
                mOnItemClickListener.onItemClick(realPosition);
            }
        });

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Does not notify observers; call notifyDataSetChanged after replacing the list.
     */
    public void setImages(ArrayList<GenericContentArrayModel> images) {
        mFeaturedItems = images;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Applies only to pages instantiated after the call.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public interface OnItemClickListener {
        void onItemClick(int pagePosition);
    }
}
