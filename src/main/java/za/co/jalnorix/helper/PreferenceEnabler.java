/*
 * Mirrors a checkable button into a boolean SharedPreferences entry under one key, writing on each
 * check change and reading the stored value back.
 */
package za.co.jalnorix.helper;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public class PreferenceEnabler implements CompoundButton.OnCheckedChangeListener {
    private SharedPreferences mPrefs;
    protected final String mKey;

    public PreferenceEnabler(SharedPreferences preferences, String key) {
        mPrefs = preferences;
        mKey = key;
    }

    public boolean isSwitchOn() {
        // A key that was never written reads as true, so a new setting starts switched on.
        return mPrefs.getBoolean(mKey, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(mKey, isChecked);
        editor.apply();
    }
}
