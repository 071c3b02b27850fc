/*
 * Checks the Messages tab's list of pushed messages, and the empty views that the list tabs show.
 * A message is seeded through the stub's push endpoint, keyed by this device's serial, before the
 * activity launches; tabs are opened through TabPages. shownText() returns a view's text only
 * while the view is shown and null otherwise, so an assertion fails both on wrong text and on a
 * hidden view.
 */
package za.co.jalnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageInboxFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
    }

    /**
     * A message the server pushed to this device heads the Messages tab, and a tap opens its
     * link.
     */
    @Test
    public void listsThePushedMessageAndOpensItsLink() throws Exception {
        // The push is keyed by Build.SERIAL so it lands in this device's history; the spaces in
        // the message are sent as +.
        Stubs.call("POST", "/stub/push?serial=" + Build.SERIAL + "&title=Sale&message=Half+price&location=http://www.vendor.example/sale");

        MainActivity activity = TabPages.launch();
        MessageInboxFragment messages = TabPages.show(activity, "Messages", MessageInboxFragment.class);
        ListView list = (ListView) messages.getView().findViewById(R.id.message_inbox_fragment_list);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.row_message_inbox_message_title_text);
        assertEquals("Sale", title.getText().toString());

        // Tapping the first row starts a view of that message's location.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("http://www.vendor.example/sale", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * With nothing to show, each list tab shows its empty view: no network, or no installed app
     * reported.
     */
    @Test
    public void eachTabShowsItsEmptyOrNoNetworkView() throws Exception {
        MainActivity activity = TabPages.launch();
        View downloads = TabPages.show(activity, "Downloads", DownloadsFragment.class).getView();
        // Online, with no installed app reported, Downloads shows its empty text.
        assertEquals(activity.getString(R.string.empty_downloads), shownText(downloads, R.id.empty_installed));

        Context context = RuntimeEnvironment.getApplication();
        // Clears the active network and then launches again, so every tab loads with no connection
        // from the start.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = TabPages.launch();
        assertEquals(activity.getString(R.string.no_content_loading),
                shownText(TabPages.show(activity, "Vouchers", VouchersFragment.class).getView(), android.R.id.empty));
        assertEquals(activity.getString(R.string.network_empty_view_txt),
                shownText(TabPages.show(activity, "Downloads", DownloadsFragment.class).getView(), R.id.empty_installed));
        assertEquals(activity.getString(R.string.general_no_connection),
                shownText(TabPages.show(activity, "Messages", MessageInboxFragment.class).getView(), R.id.empty_view));
    }

    static String shownText(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view.isShown() ? view.getText().toString() : null;
    }
}
