package za.co.jalnorix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import za.co.jalnorix.SamsungApplication;

/**
 * A {@link Fragment} that sets the class loader on its saved state bundles
 * and has its dependencies injected on creation.
 */
public class DaggerFragment extends Fragment {

    /**
     * The class loader is set before super.onCreate so restored state resolves app classes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unparcel the saved state with the app's class loader.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(getClass().getClassLoader());
        }
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Without an activity no injection happens and the @Inject fields stay null. The
        // application must be a SamsungApplication.
        if (activity != null) {
            ((SamsungApplication) activity.getApplication()).inject(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.setClassLoader(getClass().getClassLoader());
    }
}
