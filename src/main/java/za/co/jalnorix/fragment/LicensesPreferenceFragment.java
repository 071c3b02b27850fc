/*
 * Plain fragment that shows the fragment_splash layout. It attaches no click handlers, so a
 * continue button in that layout does nothing here.
 */
package za.co.jalnorix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import za.co.jalnorix.R;

public class LicensesPreferenceFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        return view;
    }
}
