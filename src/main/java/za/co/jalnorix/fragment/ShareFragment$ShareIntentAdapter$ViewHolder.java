/*
 * Holds a list cell's title and icon views and is stored as the cell's tag, so recycled cells skip
 * the view lookups.
 */
package za.co.jalnorix.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ShareFragment$ShareIntentAdapter$ViewHolder {
  final ShareFragment$ShareIntentAdapter adapter;
  TextView nameTextView;
  ImageView shareImageView;

  ShareFragment$ShareIntentAdapter$ViewHolder(ShareFragment$ShareIntentAdapter shareIntentAdapter) {
    adapter = shareIntentAdapter;
  }
}
