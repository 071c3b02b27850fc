package za.co.jalnorix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder pattern for Tab list adapter
 */
class TabReorderViewHolder {

    /**
     * Views are found once at inflation and reused on recycled rows.
     */
    ImageView icon;
    TextView tabName;
    android.support.v7.widget.SwitchCompat rowSwitch;

}
