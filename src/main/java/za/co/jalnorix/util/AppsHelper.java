package za.co.jalnorix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.util.Pair;

import za.co.jalnorix.Constants;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.model.GenericContentArrayModel;

public class AppsHelper {

    /**
     * Reads the stored package names and pairs each with the repeated key
     * "device[package_name][]". An empty list gives no pairs.
     * They are posted as query parameters to the device endpoint.
     */
    public static void reportInstalledApps(Context context) {
        ArrayList<String> packageNames = DatabaseHelper.getInstance(context).getInstalledApps();
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        for (String packageName : packageNames) {
            params.add(new Pair<>("device[package_name][]", packageName));
        }
        HttpUtil.post(context, Constants.API_DEVICE, params, null);
    }

    /**
     * Records the first-install time only for installed packages whose name appears in brandApps.
     * Listed packages that are not installed are left untouched.
     */
    public static void updateInstalledStatus(Context context, ArrayList<GenericContentArrayModel> brandApps) {
        PackageManager packageManager = context.getPackageManager();

        ArrayList<String> packages = new ArrayList<>();
        for (GenericContentArrayModel app : brandApps) packages.add(app.getPackageName());

        if (packageManager != null) {

            DatabaseHelper db = DatabaseHelper.getInstance(context);
            List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo applicationInfo : installedApplications) {
                if (packages.indexOf(applicationInfo.packageName) >= 0) {
                    // A package can be removed between listing and lookup. That case is logged and
                    // skipped so the remaining packages are still processed.
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                        db.setInstallTimeForPackage(applicationInfo.packageName, packageInfo.firstInstallTime);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs even when no PackageManager was available.
        reportInstalledApps(context);
    }

}
