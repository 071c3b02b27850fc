/*
 * Caches the title and image views of one grid cell so recycled cells skip findViewById. It also
 * loads that cell's resized image through Picasso.
 */
package za.co.jalnorix.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import za.co.jalnorix.util.Magickly;

class CategoryActivity$AppsAdapter$ViewHolder {
	CategoryActivity$AppsAdapter$ViewHolder(final CategoryActivity$AppsAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	final CategoryActivity$AppsAdapter adapter;
	TextView title;
	ImageView image;

	void loadImage(final String path) {
		// Requests a square of mImageSize pixels, read from the activity on each call; for
		// example, 144 gives "144x144".
		final Magickly.Builder imageUrl = Magickly.from(path).resize(String.format("%sx%s", this.adapter.activity.mImageSize, this.adapter.activity.mImageSize));
		Picasso.with(this.adapter.activity).load(imageUrl.build()).into(this.image);
	}
}
