/*
 * Tests the Downloads tab's list of installed apps. installHere registers a package with a
 * launcher activity in Robolectric's package manager, which counts the app as installed on this
 * device. The first test reports an install through AppListener's package-added handling. The
 * second records install times in DatabaseHelper, reports them through AppsHelper and then
 * installs only some of the packages. Both open the tab through TabPages and read its ListView.
 */
package za.co.jalnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.receiver.AppListener;
import za.co.jalnorix.util.AppsHelper;

@RunWith(RobolectricTestRunner.class)
public class DownloadsFragmentTest {

    Context mContext;

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * An app with a launcher activity on this device.
     */
    void installHere(String packageName) {
        // The launcher activity is named packageName + ".Main", the component that the tap in the
        // first test is expected to start.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(mContext.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // With the MAIN and LAUNCHER filter, a launch intent for the package resolves to this
        // activity.
        shadowOf(mContext.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * An app installed from the store is reported by the device (the package-added
     * broadcast), listed on the Downloads tab and launched by a tap.
     */
    @Test
    public void listsTheInstalledAppAndLaunchesIt() throws Exception {
        installHere("com.example.notes");
        // The system hands the package-added broadcast to the manifest's receiver
        new AppListener().onReceive(mContext, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        // Work posted by the receiver is finished before the tab is opened.
        AppStart.settleLooper();

        MainActivity activity = TabPages.launch();
        DownloadsFragment downloads = TabPages.show(activity, "Downloads", DownloadsFragment.class);
        ListView list = (ListView) downloads.getView().findViewById(R.id.list_installed);
        // Exactly one row: the app just added.
        assertEquals(1, list.getCount());
        assertNotNull(AppStart.findText(list, "com.example.notes", true));

        // Tapping the row starts the app's launcher activity, the component that installHere
        // registered.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /**
     * Of the apps the server knows on this device, only those installed here are listed.
     */
    @Test
    public void listsTheServersInstalledAppsThatAreInstalledHere() throws Exception {
        DatabaseHelper database = DatabaseHelper.getInstance(mContext);
        for (String reported : new String[] {"com.example.notes", "com.example.chess", "com.example.music"}) {
            // Three packages are recorded as installed; only music among them is installed on this
            // device below.
            database.setInstallTimeForPackage(reported);
        }
        AppsHelper.reportInstalledApps(mContext);
        AppStart.settleLooper();
        // Maps is installed here but was never reported, and notes and chess were reported but are
        // not installed, so only music is in both sets.
        installHere("com.example.music");
        installHere("com.example.maps");

        MainActivity activity = TabPages.launch();
        DownloadsFragment downloads = TabPages.show(activity, "Downloads", DownloadsFragment.class);

        ListView list = (ListView) downloads.getView().findViewById(R.id.list_installed);
        // The row's item is the installed app's ApplicationInfo, so its package name identifies
        // the app.
        assertEquals(1, list.getCount());
        assertEquals("com.example.music", ((ApplicationInfo) list.getItemAtPosition(0)).packageName);
    }
}
