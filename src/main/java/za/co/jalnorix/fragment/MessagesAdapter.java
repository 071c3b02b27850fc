/*
 * Adapter over MessageInboxFragment's mMessages field, read on every call rather than copied, so
 * row count and contents follow whichever list the fragment holds. Rows are inflated with the
 * fragment's mInflater and their child views are cached in a MessagesAdapterViewHolder stored as
 * the row's tag, so recycled rows skip the lookups.
 */
package za.co.jalnorix.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import za.co.jalnorix.R;
import za.co.jalnorix.model.DeviceHistoryWrapper;

class MessagesAdapter extends BaseAdapter {

    private final MessageInboxFragment fragment;

    MessagesAdapter(MessageInboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return fragment.mMessages != null ? fragment.mMessages.size() : 0;
    }

    @Override
    public DeviceHistoryWrapper.Message getItem(int position) {
        return fragment.mMessages != null ? fragment.mMessages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since messages carry no id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a new row is inflated and tagged; a recycled row already carries its holder.
        if (convertView == null) {
            convertView = fragment.mInflater.inflate(R.layout.row_message_inbox, parent, false);

            MessagesAdapterViewHolder messagesAdapterViewHolder =
                    new MessagesAdapterViewHolder(this, convertView);

            convertView.setTag(messagesAdapterViewHolder);
        }

        MessagesAdapterViewHolder holder = (MessagesAdapterViewHolder) convertView.getTag();
        DeviceHistoryWrapper.Message message = getItem(position);

        if (message != null) {
            holder.messageTitleView.setText(message.getTitle());
            holder.messageTextView.setText(message.getMessage());

            String imageUrl;
            // Prefers the small image and falls back to the large one: small empty and large set
            // gives the large URL, both empty gives an empty URL.
            if (TextUtils.isEmpty(message.getImageUrlSmall())) {
                imageUrl = message.getImageUrlLarge();
            } else {
                imageUrl = message.getImageUrlSmall();
            }

            // The indicator shows only when the message has a URL, matching onItemClick, which
            // opens only non-empty URLs.
            if (TextUtils.isEmpty(message.getUrl())) {
                holder.moreInfoIndicator.setVisibility(View.GONE);
            } else {
                holder.moreInfoIndicator.setVisibility(View.VISIBLE);
            }

            // Visibility is set in both branches so a recycled row does not keep the previous
            // message's image state.
            if (TextUtils.isEmpty(imageUrl)) {
                holder.messageImageView.setVisibility(View.GONE);
            } else {
                holder.messageImageView.setVisibility(View.VISIBLE);

                Picasso.with(fragment.getActivity())
                        .load(imageUrl)
                        .fit().into(holder.messageImageView);
            }
        }

        return convertView;
    }
}
