/*
 * BaseAdapter that shows one ImageView per image URL. The first item loses its left padding and
 * the last loses its right padding, so the edge items sit flush. Each image is requested through
 * Magickly with a height hint equal to the parent's measured height. When the parent has not been
 * measured yet, the request waits for the next pre-draw pass.
 */
package za.co.jalnorix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

import za.co.jalnorix.R;
import za.co.jalnorix.util.Magickly;

public class ImagesPagerAdapter extends BaseAdapter {

    private ArrayList<String> mImages;

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the caller must read URLs from the list it passed to
        // setImages.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ImageView imageView;
        String imageUrl = null;

        if (mImages != null) {
            imageUrl = mImages.get(position);
        }

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            imageView = (ImageView) inflater.inflate(R.layout.image_item_details, parent, false);
        } else {
            imageView = (ImageView) convertView;
        }

        // For the first item, left padding is dropped and the right side keeps its padding,
        // borrowing the left value when the right is 0: left 8 and right 0 give (0, 0, 8, 0). The
        // last item mirrors this. Top and bottom become 0 in both cases.
        if (position == 0) {
            int padding = imageView.getPaddingRight();
            imageView.setPadding(0, 0, padding == 0 ? imageView.getPaddingLeft() : padding, 0);
        } else if (position == getCount() - 1) {
            int padding = imageView.getPaddingLeft();
            imageView.setPadding(padding == 0 ? imageView.getPaddingRight() : padding, 0, 0, 0);
        }

        if (imageUrl != null) {
            final String finalImageUrl = imageUrl;
            int measuredHeight = parent.getMeasuredHeight();
            // The parent reports height 0 before its first layout, so the request is deferred
            // until it has been measured.
            if (measuredHeight == 0) {
                ViewTreeObserver viewTreeObserver = parent.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so it fires once; the "x%s" hint
                            // fixes only the height, for example "x240", and returning true lets
                            // the draw continue.
                            parent.getViewTreeObserver().removeOnPreDrawListener(this);
                            String imageUrlWithHints = Magickly.from(finalImageUrl)
                                    .resize(String.format("x%s", parent.getMeasuredHeight()))
                                    .build();

                            Picasso.with(parent.getContext())
                                    .load(imageUrlWithHints)
                                    .fit().centerCrop()
                                    .into(imageView);

                            return true;
                        }
                    });
                }
            } else {
                String imageUrlWithHints = Magickly.from(finalImageUrl)
                        .resize(String.format("x%s", measuredHeight))
                        .build();

                Picasso.with(parent.getContext())
                        .load(imageUrlWithHints)
                        .fit().centerCrop()
                        .into(imageView);
            }
        }

        return imageView;
    }

    /**
     * Does not notify observers; call notifyDataSetChanged after setting new images.
     */
    public void setImages(ArrayList<String> images) {
        mImages = images;
    }
}
