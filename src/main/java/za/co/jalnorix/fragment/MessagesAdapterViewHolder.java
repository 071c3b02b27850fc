/*
 * Keeps the four child views of one inbox row, looked up once when the row is inflated, so getView
 * can reuse them from the row's tag.
 */
package za.co.jalnorix.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.jalnorix.R;

class MessagesAdapterViewHolder {

    final MessagesAdapter adapter;
    ImageView messageImageView;
    TextView messageTextView;
    TextView messageTitleView;
    ImageView moreInfoIndicator;

    /**
     * The ids must exist in row_message_inbox, or the matching field stays null.
     */
    MessagesAdapterViewHolder(MessagesAdapter adapter, View containerView) {
        this.adapter = adapter;

        messageTitleView = (TextView) containerView.findViewById(R.id.row_message_inbox_message_title_text);
        messageTextView = (TextView) containerView.findViewById(R.id.row_message_inbox_message_text);
        messageImageView = (ImageView) containerView.findViewById(R.id.row_message_inbox_message_image);
        moreInfoIndicator = (ImageView) containerView.findViewById(R.id.row_message_inbox_more_indicator);
    }
}
