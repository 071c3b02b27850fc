/*
 * Offers each switch toggle to the preference's change listener. A rejected value flips the switch
 * back; an accepted value is stored with setChecked.
 */
package za.co.jalnorix.widget;

import android.widget.CompoundButton;

class SwitchPreferenceFixedListener implements CompoundButton.OnCheckedChangeListener
{
	final SwitchPreferenceFixed preference;

	SwitchPreferenceFixedListener(SwitchPreferenceFixed preference)
	{
		this.preference = preference;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (!preference.callChangeListener(isChecked))
		{
			// Flipping back calls this method again, this time with the previous value.
			buttonView.setChecked(!isChecked);
		}
		else
		{
			preference.setChecked(isChecked);
		}
	}
}
