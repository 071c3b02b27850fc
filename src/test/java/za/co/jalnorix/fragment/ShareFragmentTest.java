/*
 * Checks the share sheet on an app's detail screen: which targets it lists, what the chosen one
 * receives and that the choice is remembered. Two installs are reported to the device before
 * DetailActivity opens app 101 by its link. openSheet() taps the Share menu item, settles the
 * looper and takes the sheet from the activity's content frame. The DatabaseHelper singleton is
 * cleared before each test so that it opens against this test's application.
 */
package za.co.jalnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.DetailActivity;
import za.co.jalnorix.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
    }

    static ShareFragment openSheet(DetailActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.share);
        AppStart.settleLooper();
        // The sheet is looked up in the platform fragment manager, not the support one.
        return (ShareFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Share opens the sheet with the app's text and the share targets; the one chosen gets the
     * text, the sheet closes, and the choice puts that target first next time.
     */
    @Test
    public void shareSendsTheAppsTextToTheChosenTargetAndRemembersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppStart().device("install:com.example.chat");
        new AppStart().device("install:com.example.mail");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("collectiv://app/101")).setClass(app, DetailActivity.class)).setup().get();
        AppStart.settleLooper();

        ShareFragment sheet = openSheet(activity);
        ListView targets = (ListView) sheet.getView().findViewById(android.R.id.list);
        // Only the two reported installs are listed as targets.
        assertEquals(2, targets.getCount());
        assertEquals("com.example.mail", ((TextView) targets.getChildAt(1).findViewById(R.id.title)).getText().toString());
        targets.performItemClick(targets.getChildAt(1), 1, 1);
        AppStart.settleLooper();

        // The send is started from the application, so it is read from the application's shadow
        // rather than the activity's.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.mail", sent.getComponent().getPackageName());
        assertEquals("Have a look at Notes in the Collectiv app store.", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Choosing a target removes the sheet.
        assertFalse(sheet.isAdded());

        sheet = openSheet(activity);
        // When the sheet is opened again, the model's first entry is the target chosen last time.
        assertEquals("com.example.mail", sheet.mDataModel.getActivity(0).activityInfo.packageName);
    }
}
