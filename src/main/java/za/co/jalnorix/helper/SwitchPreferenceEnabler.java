/*
 * Binds at most one CompoundButton at a time to a stored boolean preference: attaching a button
 * tags it with this object, registers this object as its listener, and sets its checked state from
 * the stored value.
 */
package za.co.jalnorix.helper;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.CompoundButton;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SwitchPreferenceEnabler extends PreferenceEnabler {
    private CompoundButton mSwitch;

    public SwitchPreferenceEnabler(SharedPreferences preferences, CompoundButton compoundButton, String key) {
        super(preferences, key);
        setSwitch(compoundButton);
    }

    public void setSwitch(CompoundButton switchView) {
        if (mSwitch == switchView) {
            return;
        }
        // Clearing the old button's listener stops its later toggles from writing this key.
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(null);
        }
        mSwitch = switchView;
        if (mSwitch == null) {
            return;
        }
        mSwitch.setTag(this);
        mSwitch.setOnCheckedChangeListener(this);
        // If this changes the state, the listener set above fires and writes back the same stored
        // value.
        mSwitch.setChecked(isSwitchOn());
    }
}
