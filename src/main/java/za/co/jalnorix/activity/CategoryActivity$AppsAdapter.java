/*
 * Feeds the category grid from the activity's mApps list, reading it on every call. When
 * onAppsAvailable reassigns the list and calls notifyDataSetChanged, the grid shows the new items.
 * Each cell is inflated once, and its views are kept in a holder stored as the view's tag.
 */
package za.co.jalnorix.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.jalnorix.R;
import za.co.jalnorix.model.GenericContentArrayModel;

class CategoryActivity$AppsAdapter extends BaseAdapter {

	/**
	 * Set in the static block to true when assertions are off for CategoryActivity, which skips
	 * the null check after inflation.
	 */
	private static final boolean assertionsDisabled;

	final CategoryActivity activity;

	CategoryActivity$AppsAdapter(final CategoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows its empty view until data arrives.
		return activity.mApps != null ? activity.mApps.size() : 0;
	}

	@Override
	public GenericContentArrayModel getItem(int position) {
		// Gives null while the list is null; a position past the list's end throws from List.get.
		return activity.mApps != null ? activity.mApps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		CategoryActivity$AppsAdapter$ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app, parent, false);
			// With assertions on, a null inflation result throws AssertionError here rather than
			// failing later in findViewById.
			if (assertionsDisabled || (convertView != null)) {
				viewHolder = new CategoryActivity$AppsAdapter$ViewHolder(this);
				viewHolder.title = (TextView) convertView.findViewById(R.id.app_grid_item_title);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.app_grid_item_image);
				convertView.setTag(viewHolder);
			} else {
				throw new AssertionError();
			}
		} else {
			// Views inflated in this method get their holder tag before being returned, so a
			// recycled view carries one.
			viewHolder = (CategoryActivity$AppsAdapter$ViewHolder) convertView.getTag();
		}

		final GenericContentArrayModel app = getItem(pos);

		viewHolder.title.setText(app.getName());
		// Selecting the title lets a marquee-style ellipsize scroll, if the layout sets one.
		viewHolder.title.setSelected(true);

		viewHolder.loadImage(app.getImageUrl());

		return convertView;
	}

	static {
		assertionsDisabled = !CategoryActivity.class.desiredAssertionStatus();
	}
}
