/*
 * Binds the switch of a custom preference layout itself. onBindView looks up R.id.switchWidget and
 * sets its checked state. It may report a click to accessibility services, and for a real Switch
 * it sets the on/off text and attaches a shared listener that passes toggles through
 * callChangeListener. onClick raises a flag that the next sendAccessibilityEvent call uses and
 * then clears. The base class's own binding runs last.
 */
package za.co.jalnorix.widget;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.Switch;

import za.co.jalnorix.R;

/**
 * A {@link SwitchPreference} that checks the result of {@link View#findViewById(int)} for
 * <code>null</code> and for its type before binding the {@link Switch}.
 */
public class SwitchPreferenceFixed extends SwitchPreference
{
	/**
	 * Set by onClick and cleared by every sendAccessibilityEvent call, so a click is announced at
	 * most once.
	 */
	private boolean                    mSendClickAccessibilityEvent;

	/**
	 * One listener per preference, reused on every bind.
	 */
	private final SwitchPreferenceFixedListener mListener;

	public SwitchPreferenceFixed(Context context)
	{
		this(context, null);
	}

	public SwitchPreferenceFixed(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.switchPreferenceStyle);
	}

	public SwitchPreferenceFixed(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.mListener = new SwitchPreferenceFixedListener(this);
		// Binding finds the switch only if this layout has a view with id switchWidget; otherwise
		// only the base binding applies.
		this.setLayoutResource(R.layout.preference_tab_order);
	}

	@Override
	protected void onBindView(View view)
	{
		final View checkableView = view.findViewById(R.id.switchWidget);
		// A missing view or one that is not Checkable is skipped, and the base binding below still
		// runs.
		if (checkableView != null && checkableView instanceof Checkable)
		{
			final boolean isChecked = this.isChecked();
			((Checkable) checkableView).setChecked(isChecked);

			this.sendAccessibilityEvent(checkableView);

			if (checkableView instanceof Switch)
			{
				final Switch switchView = (Switch) checkableView;
				switchView.setTextOn(this.getSwitchTextOn());
				switchView.setTextOff(this.getSwitchTextOff());
				switchView.setOnCheckedChangeListener(mListener);
			}
		}

		// Runs after the custom binding so the base class can bind the standard views, such as
		// title and summary.
		super.onBindView(view);
	}

	/**
	 * Declared here so that SwitchPreferenceFixedListener, in this package, may call it.
	 */
	@Override
	protected boolean callChangeListener(Object newValue)
	{
		return super.callChangeListener(newValue);
	}

	@Override
	protected void onClick()
	{
		super.onClick();

		// The flag is set after super.onClick toggles the value, so the rebind that follows can
		// announce the click.
		mSendClickAccessibilityEvent = true;
	}

	void sendAccessibilityEvent(View view)
	{
		final AccessibilityManager am = (AccessibilityManager) this.getContext()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// The event goes out only when a click raised the flag and accessibility is enabled.
		if (mSendClickAccessibilityEvent && am.isEnabled())
		{
			final AccessibilityEvent event = AccessibilityEvent.obtain();
			event.setEventType(AccessibilityEvent.TYPE_VIEW_CLICKED);
			view.onInitializeAccessibilityEvent(event);
			view.dispatchPopulateAccessibilityEvent(event);
			am.sendAccessibilityEvent(event);
		}
		// Cleared on both paths so an old click is never reported by a later, unrelated bind.
		mSendClickAccessibilityEvent = false;
	}
}
