/*
 * Lists the apps on this device whose package names CollectivService reports back. onCreate takes
 * a snapshot of installed applications from the PackageManager, and onViewCreated requests the
 * reported list. The bus handler then intersects the two into mInstalledApplications, which the
 * adapter shows. The handler is only called while the fragment is registered on the Bus, from
 * onResume to onPause. Tapping a row starts that package's launcher activity if it has one.
 */
package za.co.jalnorix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import za.co.jalnorix.R;
import za.co.jalnorix.model.AppDataWrapper;
import za.co.jalnorix.model.InstalledAppsDataWrapper;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.util.NetworkUtil;

public class DownloadsFragment extends DaggerFragment {

    @Inject
    Bus mBus;

    @Inject
    CollectivService mCollectivService;

    /**
     * The ArrayAdapter is given this same list instance, so the handler clears and refills it in
     * place rather than replacing it.
     */
    private List<ApplicationInfo> mInstalledApplications = new ArrayList<ApplicationInfo>();

    private ListView mAppsList;
    private TextView mEmptyView;
    private SmoothProgressBar mInstalledProgressBar;
    /**
     * Package list reported by the service. While it is null or empty, onViewCreated sends a new
     * request.
     */
    List<AppDataWrapper> mAllInstalledApps;
    private List<ApplicationInfo> mAllApps;
    PackageManager mPackageManager;
    AppsAdapter mAppsAdapter;
    LayoutInflater mInflater;

    public DownloadsFragment() {
    }

    public static DownloadsFragment newInstance() {
        return new DownloadsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            mPackageManager = activity.getPackageManager();
            if (mPackageManager != null) {
                // The snapshot is taken once per fragment creation, so apps installed later are
                // missed until the fragment is created again.
                mAllApps = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter's getView, which inflates rows with this inflater.
        mInflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }

    @Subscribe
    public void onDownloadedAppsAvailable(InstalledAppsDataWrapper data) {
        if (data != null) {
            mInstalledProgressBar.setVisibility(View.GONE);
            ArrayList<String> deviceInstalledApps = new ArrayList<String>();
            mAllInstalledApps = data.getInstalledApps();
            // A null or empty report leaves deviceInstalledApps empty, so the filtered list comes
            // out empty too. The empty view is shown only when the report is empty but not null.
            if (mAllInstalledApps != null) {
                if (mAllInstalledApps.size() <= 0) {
                    mAppsList.setEmptyView(mEmptyView);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    // Collect the package names reported by the service
                    for (AppDataWrapper installedApp : mAllInstalledApps) {
                        deviceInstalledApps.add(installedApp.getPackageName());
                    }
                }
            }
            mInstalledApplications.clear();
            if (mAllApps != null) {
                // Keeps each device app whose package is among the reported names, in device-list
                // order. With reported [a, b] and device apps [b, c, a], the result is [b, a].
                // Each lookup is a linear scan of the reported names.
                for (ApplicationInfo app : mAllApps) {
                    int index = deviceInstalledApps.indexOf(app.packageName);
                    if (index >= 0) {
                        mInstalledApplications.add(app);
                    }
                }
            }
            mAppsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppsList = (ListView) view.findViewById(R.id.list_installed);
        mEmptyView = (TextView) view.findViewById(R.id.empty_installed);
        mInstalledProgressBar = (SmoothProgressBar) view.findViewById(R.id.progress_installed);
        mInstalledProgressBar.setIndeterminate(true);
        mInstalledProgressBar.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(getActivity())
                .color(getResources().getColor(R.color.colorPrimary))
                .build());
        mAppsAdapter = new AppsAdapter(this, getActivity(), R.layout.installed_app_item_layout, R.id.installed_app_name, mInstalledApplications);

        // A request goes out only when online and no reported list is held yet. Offline, no
        // request is sent and the empty view shows the network message.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (mAllInstalledApps == null || mAllInstalledApps.size() == 0) {
                mCollectivService.getInstalledApps(System.currentTimeMillis());
                mInstalledProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyView.setText(R.string.network_empty_view_txt);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        mAppsList.setAdapter(mAppsAdapter);
        mAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationInfo installedApp = mAppsAdapter.getItem(position);
                Intent intent = mPackageManager.getLaunchIntentForPackage(installedApp.packageName);
                // Packages without a launcher activity have no launch intent
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds each ApplicationInfo to a row, loading its label and icon from the fragment's
     * PackageManager each time a row is bound.
     */
    static class AppsAdapter extends ArrayAdapter<ApplicationInfo> {

        final DownloadsFragment fragment;

        public AppsAdapter(DownloadsFragment fragment, Context context, int resource, int textViewResourceId, List<ApplicationInfo> objects) {
            super(context, resource, textViewResourceId, objects);
            this.fragment = fragment;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are inflated with the inflater saved in onCreateView, so onCreateView must
                // have run first.
                view = fragment.mInflater.inflate(R.layout.installed_app_item_layout, parent, false);
            }
            if (view != null) {
                ApplicationInfo applicationInfo = getItem(position);
                TextView name = (TextView) view.findViewById(R.id.installed_app_name);
                ImageView icon = (ImageView) view.findViewById(R.id.installed_app_icon);
                name.setText(applicationInfo.loadLabel(fragment.mPackageManager));
                icon.setImageDrawable(applicationInfo.loadIcon(fragment.mPackageManager));
            }
            return view;
        }
    }
}
