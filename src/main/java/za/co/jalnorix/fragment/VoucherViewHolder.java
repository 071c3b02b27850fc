/*
 * Caches one voucher row's image, title, description and container views, looked up once when the
 * row is inflated.
 */
package za.co.jalnorix.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class VoucherViewHolder {

	final VoucherAdapter adapter;

	VoucherViewHolder(VoucherAdapter adapter) {	this.adapter = adapter;	}

	ImageView  voucherImage;
	TextView   voucherTitle;
	TextView   voucherDescription;
	LinearLayout voucherHolder;

}
