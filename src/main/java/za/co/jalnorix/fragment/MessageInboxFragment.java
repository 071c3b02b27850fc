/*
 * Shows the device's message history as a list. When the view is created it sets up the progress
 * bar and the adapter, and with a network connection calls CollectivService.getDeviceHistory with
 * the current time. The list is filled only when a DeviceHistoryWrapper event reaches
 * onDeviceHistoryAvailable, which happens while the fragment is registered on the bus, between
 * onResume and onPause. MessagesAdapter reads mMessages and mInflater straight from this fragment,
 * so replacing the list and notifying the adapter refreshes the rows. Tapping a row that has a URL
 * opens it in a viewer.
 */
package za.co.jalnorix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import za.co.jalnorix.R;
import za.co.jalnorix.model.DeviceHistoryWrapper;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.util.NetworkUtil;

public class MessageInboxFragment extends DaggerFragment implements AdapterView.OnItemClickListener {

    @Inject Bus mBus;
    @Inject CollectivService mCollectivService;

    /**
     * Used by MessagesAdapter to inflate rows; set in onViewCreated.
     */
    LayoutInflater mInflater;

    private ListView mMessagesList;
    private TextView mEmptyView;
    private SmoothProgressBar mProgressBar;

    /**
     * Read by the adapter on every call; null shows zero rows.
     */
    ArrayList<DeviceHistoryWrapper.Message> mMessages;
    private MessagesAdapter mMessagesAdapter;

    public static MessageInboxFragment newInstance() {
        return new MessageInboxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_inbox, container, false);
    }

    @Subscribe
    public void onDeviceHistoryAvailable(DeviceHistoryWrapper deviceHistoryWrapper) {
        // Replaces the list reference; the adapter picks it up because it reads the field each
        // time.
        mMessages = deviceHistoryWrapper.getHistory();
        mMessagesAdapter.notifyDataSetChanged();

        mProgressBar.setVisibility(View.GONE);

        // A null or empty history hides the list and shows the empty view.
        if (mMessages == null || mMessages.size() == 0) {
            mMessagesList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mMessagesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // getItem returns null when no list is held, so the null check skips the click.
        DeviceHistoryWrapper.Message item = mMessagesAdapter.getItem(position);

        if (item != null) {
            if (!TextUtils.isEmpty(item.getUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the two calls match once per resume cycle.
        mBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While unregistered, bus events are not delivered here, so a history result posted while
        // paused does not reach this fragment.
        mBus.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInflater = LayoutInflater.from(getActivity());

        mMessagesList = (ListView) view.findViewById(R.id.message_inbox_fragment_list);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mProgressBar = (SmoothProgressBar) view.findViewById(R.id.message_inbox_fragment_progress);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(getActivity())
                .color(getResources().getColor(R.color.orange))
                .build()
        );

        mMessagesAdapter = new MessagesAdapter(this);
        mMessagesList.setAdapter(mMessagesAdapter);

        // The progress bar is shown only while no messages are held, so a reused fragment with
        // data shows no spinner.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (mMessages == null || mMessages.size() == 0) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // The return value is not used; the rows arrive through onDeviceHistoryAvailable.
            mCollectivService
                    .getDeviceHistory(System.currentTimeMillis());
        } else {
            // Offline, no request is sent and the empty view shows the no-connection text.
            mEmptyView.setText(R.string.general_no_connection);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        mMessagesList.setOnItemClickListener(this);
    }
}
