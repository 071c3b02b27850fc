/*
 * Tag stored on each featured page: its image view and the list index it shows.
 */
package za.co.jalnorix.adapter;

import android.widget.ImageView;

public class FeaturedItemHolder {
    public ImageView choppedImageView;
    public int index;
}
