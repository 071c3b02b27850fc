/*
 * Feeds VouchersFragment's voucher list into a ListView. It reads the fragment's mContentVouchers
 * and mCanLoadMore directly instead of keeping its own copy, so the fragment must call
 * notifyDataSetChanged after changing them. Voucher rows are inflated once and reused through a
 * VoucherViewHolder tag. While more pages may follow, one extra placeholder row is appended after
 * the last voucher. Each image is fetched with Picasso from a Magickly URL sized to the
 * ImageView's current pixels, and setupLayout reshapes the row once the image has loaded.
 */
package za.co.jalnorix.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import za.co.jalnorix.R;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.util.Magickly;

class VoucherAdapter extends BaseAdapter {

	final VouchersFragment fragment;

	VoucherAdapter(VouchersFragment fragment) {	this.fragment = fragment; }

	@Override
	public int getViewTypeCount() { return 2; }

	@Override
	public int getCount() {
		// With 10 vouchers and mCanLoadMore true this gives 11 rows, the last being the
		// placeholder; a null list gives 0 rows even while more can load.
		return fragment.mContentVouchers == null ? 0 : fragment.mContentVouchers.size() +
				(fragment.mCanLoadMore ? 1 : 0);
	}

	@Override
	public GenericContentArrayModel getItem(int position) {
		// Only valid below mContentVouchers.size(); getView never calls it for the placeholder
		// position.
		return fragment.mContentVouchers == null ? null : fragment.mContentVouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the same test as getView, so the row just past the last voucher is type 1 while
		// more pages can load.
		return fragment.mCanLoadMore && (fragment.mContentVouchers == null ||
				position == fragment.mContentVouchers.size())?1:0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View view = convertView;
		if (fragment.mCanLoadMore && (fragment.mContentVouchers == null ||
				position == fragment.mContentVouchers.size())) {
			// The placeholder is a new blank 100x100 view on every call; convertView is not reused
			// for it.
			view = new View(parent.getContext());
			view.setLayoutParams(new AbsListView.LayoutParams(100, 100));
		} else {
			final VoucherViewHolder holder;

			if (view == null) {
				//noinspection ConstantConditions
				view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.voucher_item, parent, false);
				assert view != null;
				holder = new VoucherViewHolder(this);
				holder.voucherImage = (ImageView) view.findViewById(R.id.voucher_image);
				holder.voucherTitle = (TextView) view.findViewById(R.id.voucher_title);
				holder.voucherDescription = (TextView) view.findViewById(R.id.voucher_description);
				holder.voucherHolder = (LinearLayout) view.findViewById(R.id.voucher_holder);
				view.setTag(holder);
			} else {
				// A recycled type 0 row was built in the branch above, so its tag holds a holder.
				holder = (VoucherViewHolder) view.getTag();
			}

			final GenericContentArrayModel content = getItem(position);
			if (content != null) {
				holder.voucherDescription.setText(content.getDescription());
				holder.voucherTitle.setText(content.getName());

				// Before the row is laid out its width is 0, which would give a 0x0 resize string,
				// so the request waits until layout supplies real dimensions.
				if (holder.voucherImage.getWidth() == 0) {
					ViewTreeObserver viewTreeObserver = holder.voucherImage.getViewTreeObserver();
					if (viewTreeObserver != null) {
						viewTreeObserver.addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
							@TargetApi(16)
							@Override
							public void onGlobalLayout() {
								if (Build.VERSION.SDK_INT >= 16) {
									// Removing the listener first makes the request run once
									// rather than on every later layout pass; the removal method
									// has a different name below API 16.
									holder.voucherImage.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								} else {
									//noinspection deprecation
									holder.voucherImage.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
								requestImage(holder, content, parent.getContext());
							}
						});
					}
				} else {
					requestImage(holder, content, parent.getContext());
				}
			}
		}

		return view;
	}

	final void requestImage(final VoucherViewHolder holder,
								   GenericContentArrayModel content,
								   Context context) {
		// Both sizes come from the laid-out view; for example, 540 and 250 give the resize string
		// "540x250".
		int width = holder.voucherImage.getWidth();
		int height = holder.voucherImage.getHeight();

		String imageUrl = Magickly
				.from(content.getImageUrl())
				.resize(String.format("%sx%s", width, height))
				.build();
		Picasso
				.with(context)
				.load(imageUrl)
				.into(holder.voucherImage, new Callback() {
					@Override
					public void onSuccess() {
						// Only a successful load reshapes the row; on error the row keeps its
						// inflated layout.
						setupLayout(holder);
					}

					@Override
					public void onError() {}
				});
	}

	/**
	 * Sizes the image to a width:height ratio of 2.16 and lets the holder fill the remaining width.
	 * @param holder
	 */
	final void setupLayout(final VoucherViewHolder holder) {
		// Measured width stays 0 until a measure pass, so the pre-draw listener defers the sizing
		// until just before the next frame.
		int width = holder.voucherImage.getMeasuredWidth();

		if (width == 0) {
			ViewTreeObserver viewTreeObserver = holder.voucherImage.getViewTreeObserver();
			if (viewTreeObserver != null) {
				viewTreeObserver.addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removing itself limits the resize to one pass; returning true lets that
						// frame draw.
						holder.voucherImage.getViewTreeObserver().removeOnPreDrawListener(this);
						int viewMeasuredWidth = holder.voucherImage.getMeasuredWidth();
						float imageHeight = viewMeasuredWidth / 2.16f;
						ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewMeasuredWidth, (int) imageHeight);
						holder.voucherImage.setLayoutParams(layoutParams);
						layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
						holder.voucherHolder.setLayoutParams(layoutParams);
						return true;
					}
				});
			}
		} else {
			ViewGroup.LayoutParams layoutParams;
			// For a width of 1080 the height is 1080 / 2.16 = 500 after truncation to int.
			float height = width / 2.16f;
			layoutParams = new LinearLayout.LayoutParams(width, (int) height);
			holder.voucherImage.setLayoutParams(layoutParams);
			// Zero width with weight 1 gives voucherHolder whatever width the parent LinearLayout
			// has left beside the image.
			layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			holder.voucherHolder.setLayoutParams(layoutParams);
		}
	}

}
