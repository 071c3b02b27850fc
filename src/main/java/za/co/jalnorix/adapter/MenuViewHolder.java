package za.co.jalnorix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder pattern for Menu adapter
 */
class MenuViewHolder {

    /**
     * Views are looked up once at inflation and reused when the row is recycled.
     */
    ImageView mMenuItemIcon;
    TextView mMenuItemTitle;

}
