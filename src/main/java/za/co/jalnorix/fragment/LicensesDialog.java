/*
 * Dialog that shows the fragment_splash layout without a title bar and closes when its continue
 * button is tapped.
 */
package za.co.jalnorix.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import za.co.jalnorix.R;

public class LicensesDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the view to container whenever container is not null.
        View v = inflater.inflate(R.layout.fragment_splash, container);

        ((Button) v.findViewById(R.id.continue_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // The title feature is requested here, before the dialog's content view is set, because
        // Android only accepts window features requested before that point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }
}
