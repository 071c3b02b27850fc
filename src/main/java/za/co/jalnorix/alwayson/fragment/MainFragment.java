/*
 * Runs one screen as four panels in a single layout: main, help, data form and extra form, with
 * exactly one shown at a time. Button presses and Wi-Fi, scan-result and connectivity broadcasts
 * are forwarded to the host activity through AlwaysOnListener. The host calls back through
 * AlwaysOnUIListener to switch panels (onLayoutChange) or refresh usage (onGetUsage). Static state
 * in Constants (logged_in, auth_user, auth_pass, LIST_ACCOUNTS) and usage values in the default
 * SharedPreferences decide which buttons and lines appear. onAttach wires the listener, the pager
 * listener and the receivers and onDetach undoes them; onResume and onPause do the same for the
 * Bus.
 */
package za.co.jalnorix.alwayson.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import static za.co.jalnorix.Constants.TAG_LAYOUT_DATA_FORM;
import static za.co.jalnorix.Constants.TAG_LAYOUT_EXTRA_FORM;
import static za.co.jalnorix.Constants.TAG_LAYOUT_HELP;
import static za.co.jalnorix.Constants.TAG_LAYOUT_MAIN;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import android.support.v4.view.ViewPager;

import za.co.jalnorix.R;
import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.alwayson.Constants;
import za.co.jalnorix.fragment.DaggerFragment;
import za.co.jalnorix.interfaces.AlwaysOnListener;
import za.co.jalnorix.interfaces.AlwaysOnUIListener;
import za.co.jalnorix.util.NetworkUtil;

public class MainFragment extends DaggerFragment implements View.OnClickListener, AlwaysOnUIListener {
	/**
	 * Each tag is set on one button in onCreateView and matched as a string in onClick, so a
	 * button's behaviour follows from its tag alone.
	 */
	public static final String TAG_BUTTON_HELP_CLOSE = "TAG_BUTTON_HELP_CLOSE";
	public static final String TAG_BUTTON_HELP_FIND_HOTSPOTS = "TAG_BUTTON_HELP_FIND_HOTSPOTS";

	public static final String TAG_BUTTON_MAIN_HELP = "TAG_BUTTON_MAIN_HELP";
	public static final String TAG_BUTTON_MAIN_LOGIN = "TAG_BUTTON_MAIN_LOGIN";
	public static final String TAG_BUTTON_MAIN_PURCHASE_DATA = "TAG_BUTTON_MAIN_PURCHASE_DATA";
	public static final String TAG_BUTTON_MAIN_REGISTER = "TAG_BUTTON_MAIN_REGISTER";
	public static final String TAG_BUTTON_DATA_FORM_CLOSE = "TAG_BUTTON_DATA_FORM_CLOSE";
	public static final String TAG_BUTTON_DATA_FORM_REGISTER = "TAG_BUTTON_DATA_FORM_REGISTER";
	public static final String TAG_BUTTON_EXTRA_FORM_CANCEL = "TAG_BUTTON_EXTRA_FORM_CANCEL";
	public static final String TAG_BUTTON_EXTRA_FORM_SUBMIT = "TAG_BUTTON_EXTRA_FORM_SUBMIT";
	public static final String TAG_BUTTON_LOGIN_CANCEL = "TAG_BUTTON_LOGIN_CANCEL";

	/**
	 * Set while this instance has its receivers registered, so that onDetach unregisters them.
	 */
	private boolean isListening = false;

	private LinearLayout mLayoutMain;
	private LinearLayout mLayoutDataForm;
	private LinearLayout mLayoutExtraForm;
	private LinearLayout mLayoutHelp;

	/**
	 * Static, so the help texts loaded in onCreate are shared by every instance and kept until the
	 * next onCreate reloads them.
	 */
	private static String MESSAGE_STATUS_PREV;
	private static String MESSAGE_STATUS_NO_PREV;

	private TextView mHelpUsername;
	private TextView mHelpPassword;
	private TextView mHelpStatus;

	private Button mMainRegister;
	private Button mMainLogin;

	private TextView mMainRemainingData;
	private TextView mMainContractExpire;

	private EditText mDataFormName;
	private EditText mDataFormSurname;
	private AutoCompleteTextView mDataFormEmail;

	private EditText mExtraFormPhoneNumber;
	private EditText mExtraFormPurchaseLocation;
	private EditText mExtraFormDatePurchased;

	/**
	 * The host activity, set in onAttach only when it implements AlwaysOnListener and cleared in
	 * onDetach; every call through it is null-checked.
	 */
	AlwaysOnListener mAlwaysOnListener;

	/**
	 * Filled by MainFragment$$InjectAdapter; onResume and onPause register and unregister this
	 * fragment with it.
	 */
	@Inject
	Bus mBus;

	/**
	 * Only a MainActivity host can hide the keyboard; any other host, or no host at all, makes
	 * this do nothing.
	 */
	final void hideKeyboard() {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity main = (MainActivity) getActivity();
			main.hideKeyboard();
		}
	}

	public static MainFragment newInstance() {
		MainFragment f = new MainFragment();

		return f;
	}

	/**
	 * Shows one of the four panels and hides the other three; a value other than the four layout
	 * tags leaves every view unchanged. Reads views found in onCreateView, so it must not run
	 * before the view exists.
	 */
	private void setLayoutVisible(int layout) {
		switch (layout) {
		case TAG_LAYOUT_MAIN:
			mLayoutMain.setVisibility(View.VISIBLE);
			// Logged in hides both buttons. Stored credentials without a login show Login.
			// Anything else shows Register, for example auth_user set but auth_pass null.
			if (Constants.logged_in) {
				mMainLogin.setVisibility(View.GONE);
				mMainRegister.setVisibility(View.GONE);
			} else {
				if (Constants.auth_user != null && Constants.auth_pass != null) {
					mMainRegister.setVisibility(View.GONE);
					mMainLogin.setVisibility(View.VISIBLE);
				} else {
					mMainRegister.setVisibility(View.VISIBLE);
					mMainLogin.setVisibility(View.GONE);
				}
			}

			// Usage lines appear only when both remaining data and expiry are stored; if only one
			// is stored, both lines are hidden. With data "2 GB" the line reads the label, one
			// space, then "2 GB".
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String data = prefs.getString(Constants.PREF_ALWAYS_ON_REMAINING_DATA, null);
			String expire = prefs.getString(Constants.PREF_ALWAYS_ON_CONTRACT_EXPIRE, null);
			if (data != null && expire != null) {
				mMainRemainingData.setText(String.format("%s %s", getResources().getString(R.string.ao_remaining_data_label), data));
				mMainContractExpire.setText(String.format("%s %s", getResources().getString(R.string.ao_contract_expire_label), expire));
				mMainRemainingData.setVisibility(View.VISIBLE);
				mMainContractExpire.setVisibility(View.VISIBLE);
			} else {
				mMainRemainingData.setVisibility(View.GONE);
				mMainContractExpire.setVisibility(View.GONE);
			}

			mLayoutHelp.setVisibility(View.GONE);
			mLayoutDataForm.setVisibility(View.GONE);
			mLayoutExtraForm.setVisibility(View.GONE);
			break;
		case TAG_LAYOUT_HELP:
			mLayoutMain.setVisibility(View.GONE);
			mLayoutHelp.setVisibility(View.VISIBLE);
			mLayoutDataForm.setVisibility(View.GONE);
			mLayoutExtraForm.setVisibility(View.GONE);
			// Status text comes from the static strings loaded in onCreate; both credentials must
			// be non-null for the username and password lines to show.
			if (Constants.auth_user != null && Constants.auth_pass != null) {
				mHelpUsername.setVisibility(View.VISIBLE);
				mHelpPassword.setVisibility(View.VISIBLE);

				mHelpStatus.setText(MESSAGE_STATUS_PREV);
				mHelpUsername.setText("Username : " + Constants.auth_user);
				mHelpPassword.setText("Password : " + Constants.auth_pass);
			} else {
				mHelpStatus.setText(MESSAGE_STATUS_NO_PREV);
				mHelpUsername.setVisibility(View.GONE);
				mHelpPassword.setVisibility(View.GONE);
			}
			break;
		case TAG_LAYOUT_DATA_FORM:
			mLayoutMain.setVisibility(View.GONE);
			mLayoutHelp.setVisibility(View.GONE);
			mLayoutDataForm.setVisibility(View.VISIBLE);
			mLayoutExtraForm.setVisibility(View.GONE);
			break;
		case TAG_LAYOUT_EXTRA_FORM:
			mLayoutMain.setVisibility(View.GONE);
			mLayoutHelp.setVisibility(View.GONE);
			mLayoutDataForm.setVisibility(View.GONE);
			mLayoutExtraForm.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Only an AlwaysOnListener host receives this fragment as its UI listener; otherwise
		// mAlwaysOnListener stays null and every forward in onClick and the receivers does
		// nothing.
		if (act instanceof AlwaysOnListener) {
			mAlwaysOnListener = (AlwaysOnListener) act;
			mAlwaysOnListener.setUIListener(this);
		}

		// The pager listener hides the keyboard when a swipe starts; onDetach removes it again.
		if (act instanceof MainActivity) {
			MainActivity main = (MainActivity) getActivity();
			main.addOnPageChangeListener(mPageChangeListener);
		}

		if (getActivity() != null) {
			// The guard stops the same three receivers from being registered twice on a repeated
			// onAttach.
			if (!isListening) {
				getActivity().registerReceiver(mWifiStateChangedReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
				getActivity().registerReceiver(mWifiScanResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
				getActivity().registerReceiver(mNetConnectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				isListening = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles only views tagged with a String; untagged views, other tag types and unknown
		// strings fall through without effect.
		if (v.getTag() != null && v.getTag() instanceof String) {
			String tag = (String) v.getTag();
			switch (tag) {
			case TAG_BUTTON_HELP_CLOSE:
				setLayoutVisible(TAG_LAYOUT_MAIN);
				break;
			case TAG_BUTTON_HELP_FIND_HOTSPOTS:
				if (mAlwaysOnListener != null)
					mAlwaysOnListener.onHelpPressed();
				break;
			case TAG_BUTTON_MAIN_HELP:
				setLayoutVisible(TAG_LAYOUT_HELP);
				// Runs after setLayoutVisible(TAG_LAYOUT_HELP) and sets the same help text, on the same test of
				// auth_user and auth_pass.
				if (Constants.auth_user != null && Constants.auth_pass != null) {
					mHelpStatus.setText(MESSAGE_STATUS_PREV);
					mHelpUsername.setVisibility(View.VISIBLE);
					mHelpPassword.setVisibility(View.VISIBLE);

					mHelpUsername.setText("Username : " + Constants.auth_user);
					mHelpPassword.setText("Password : " + Constants.auth_pass);
				} else {
					mHelpStatus.setText(MESSAGE_STATUS_NO_PREV);
					mHelpUsername.setVisibility(View.GONE);
					mHelpPassword.setVisibility(View.GONE);
				}
				break;
			case TAG_BUTTON_MAIN_LOGIN:
				if (mAlwaysOnListener != null)
					mAlwaysOnListener.onLoginPressed();
				break;
			case TAG_BUTTON_MAIN_REGISTER:
				if (mAlwaysOnListener != null)
					mAlwaysOnListener.onRegisterPressed();
				break;
			case TAG_BUTTON_MAIN_PURCHASE_DATA:
				if (mAlwaysOnListener != null)
					mAlwaysOnListener.onPurchaseDataPressed();
				break;
			case TAG_BUTTON_DATA_FORM_REGISTER:
				// The three fields are read even when no listener is attached, and their text is
				// passed as typed, empty strings included.
				String name = mDataFormName.getText().toString();
				String surname = mDataFormSurname.getText().toString();
				String email = mDataFormEmail.getText().toString();
				if (mAlwaysOnListener != null)
					mAlwaysOnListener.onDataFormRegister(name, surname, email);
				break;
			// Clears name and surname but not the email field, which keeps its prefilled account,
			// then returns to the main panel.
			case TAG_BUTTON_DATA_FORM_CLOSE:
				if (mDataFormName != null)
					mDataFormName.setText("");
				if (mDataFormSurname != null)
					mDataFormSurname.setText("");
				setLayoutVisible(TAG_LAYOUT_MAIN);
				break;
			case TAG_BUTTON_EXTRA_FORM_SUBMIT:
				// The arguments go to onExtraFormSubmit in the order date, place, phone, which
				// differs from the order the fields are looked up.
				String purchaseDate = mExtraFormDatePurchased.getText().toString();
				String purchasedFrom = mExtraFormPurchaseLocation.getText().toString();
				String phoneNumber = mExtraFormPhoneNumber.getText().toString();
				if (mAlwaysOnListener != null) {
					mAlwaysOnListener.onExtraFormSubmit(purchaseDate, purchasedFrom, phoneNumber);
				}
				break;
			case TAG_BUTTON_EXTRA_FORM_CANCEL:
				setLayoutVisible(TAG_LAYOUT_MAIN);
				break;
			case TAG_BUTTON_LOGIN_CANCEL:
				setLayoutVisible(TAG_LAYOUT_MAIN);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded here, before onCreateView, because setLayoutVisible(TAG_LAYOUT_HELP) and the help
		// button read them.
		Resources res = getResources();
		MESSAGE_STATUS_PREV = res.getString(R.string.ao_help_status_prev);
		MESSAGE_STATUS_NO_PREV = res.getString(R.string.ao_help_status_no_prev);

		// Turns the release string into a number to test for 4.3 or later. "4.3" parses to 4.3 and
		// "5.0" to 5.0. "4.4.2" has two dots and throws; the fallback then gives 4.3 if SDK_INT is
		// at least JELLY_BEAN_MR2, and otherwise 0.0 stays and the check is skipped.
		double androidVersion = 0.0;
		try {
			androidVersion = Double.parseDouble(android.os.Build.VERSION.RELEASE);
		} catch (Exception e) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				androidVersion = 4.3;
			}
		}

		if (androidVersion >= 4.3) {
			// mAlwaysOnListener was set in onAttach, which Android runs before onCreate, so the
			// host can be told about poor network avoidance here.
			if (NetworkUtil.isPoorNetworkAvoidanceEnabled(getActivity())) {
				if (mAlwaysOnListener != null) {
					mAlwaysOnListener.onPoorNetworkAvoidance();
				}
			}
		}
		// Sets the static started flag on the application class each time a MainFragment is
		// created.
		SamsungApplication.started = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// One layout holds all four panels; attachToRoot is false because the fragment manager
		// adds the returned view itself.
		View v = inflater.inflate(R.layout.ao_fragment_main, container, false);

		mLayoutMain = (LinearLayout) v.findViewById(R.id.main);
		mLayoutHelp = (LinearLayout) v.findViewById(R.id.help);
		mLayoutDataForm = (LinearLayout) v.findViewById(R.id.data_form);
		mLayoutExtraForm = (LinearLayout) v.findViewById(R.id.extra_form);

		// Starting state is the main panel only, with the credential and usage lines hidden until
		// setLayoutVisible or onGetUsage fills them.
		mLayoutMain.setVisibility(View.VISIBLE);
		mLayoutDataForm.setVisibility(View.GONE);
		mLayoutExtraForm.setVisibility(View.GONE);
		mLayoutHelp.setVisibility(View.GONE);

		mHelpUsername = (TextView) v.findViewById(R.id.help_user);
		mHelpPassword = (TextView) v.findViewById(R.id.help_pass);
		mHelpUsername.setVisibility(View.GONE);
		mHelpPassword.setVisibility(View.GONE);

		// Every button gets its tag from the constants above and this fragment as click listener,
		// so onClick can dispatch on the tag.
		Button mHelpFindHotspots = (Button) v.findViewById(R.id.help_careers);
		mHelpFindHotspots.setTag(TAG_BUTTON_HELP_FIND_HOTSPOTS);
		mHelpFindHotspots.setOnClickListener(this);

		Button mHelpClose = (Button) v.findViewById(R.id.help_close);
		mHelpClose.setTag(TAG_BUTTON_HELP_CLOSE);
		mHelpClose.setOnClickListener(this);

		mHelpStatus = (TextView) v.findViewById(R.id.help_status);

		mMainRegister = (Button) v.findViewById(R.id.main_register);
		mMainRegister.setTag(TAG_BUTTON_MAIN_REGISTER);
		mMainRegister.setOnClickListener(this);

		Button mMainPurchaseData = (Button) v.findViewById(R.id.main_purchase_data);
		mMainPurchaseData.setTag(TAG_BUTTON_MAIN_PURCHASE_DATA);
		mMainPurchaseData.setOnClickListener(this);

		mMainLogin = (Button) v.findViewById(R.id.main_login);
		mMainLogin.setTag(TAG_BUTTON_MAIN_LOGIN);
		mMainLogin.setOnClickListener(this);

		Button mMainHelp = (Button) v.findViewById(R.id.main_help);
		mMainHelp.setTag(TAG_BUTTON_MAIN_HELP);
		mMainHelp.setOnClickListener(this);

		mMainRemainingData = (TextView) v.findViewById(R.id.main_remaining_data);
		mMainRemainingData.setVisibility(View.GONE);
		mMainContractExpire = (TextView) v.findViewById(R.id.main_contract_expire);
		mMainContractExpire.setVisibility(View.GONE);

		Button mDataFormRegister = (Button) v.findViewById(R.id.data_form_register);
		mDataFormRegister.setTag(TAG_BUTTON_DATA_FORM_REGISTER);
		mDataFormRegister.setOnClickListener(this);

		Button mDataFormClose = (Button) v.findViewById(R.id.data_form_close);
		mDataFormClose.setTag(TAG_BUTTON_DATA_FORM_CLOSE);
		mDataFormClose.setOnClickListener(this);

		mDataFormName = (EditText) v.findViewById(R.id.data_form_name);
		mDataFormSurname = (EditText) v.findViewById(R.id.data_form_surname);
		mDataFormEmail = (AutoCompleteTextView) v.findViewById(R.id.data_form_email);

		Button mExtraFormSubmit = (Button) v.findViewById(R.id.extra_form_submit);
		mExtraFormSubmit.setTag(TAG_BUTTON_EXTRA_FORM_SUBMIT);
		mExtraFormSubmit.setOnClickListener(this);
		Button mExtraFormCancel = (Button) v.findViewById(R.id.extra_form_cancel);
		mExtraFormCancel.setTag(TAG_BUTTON_EXTRA_FORM_CANCEL);
		mExtraFormCancel.setOnClickListener(this);

		mExtraFormPhoneNumber = (EditText) v.findViewById(R.id.extra_form_phone_number);
		mExtraFormPurchaseLocation = (EditText) v.findViewById(R.id.extra_form_purchased_from);
		mExtraFormDatePurchased = (EditText) v.findViewById(R.id.extra_form_date_purchased);

		// Offers the stored account names as email suggestions and prefills the first one; an
		// empty LIST_ACCOUNTS leaves the field as inflated.
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, Constants.LIST_ACCOUNTS);
		if (Constants.LIST_ACCOUNTS != null && Constants.LIST_ACCOUNTS.size() > 0) {
			String username = Constants.LIST_ACCOUNTS.get(0);
			mDataFormEmail.setText(username);
		}
		mDataFormEmail.setAdapter(adapt);
		// Also called from onViewCreated, so the main panel is set from the current login state
		// and stored usage when the view is built.
		setLayoutVisible(TAG_LAYOUT_MAIN);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Taken before super.onDetach runs, since the receivers are unregistered from the activity
		// they were registered on.
		Activity act = getActivity();

		if (mAlwaysOnListener != null) {
			// Passes null to the host's setUIListener and drops the reference, undoing onAttach.
			mAlwaysOnListener.setUIListener(null);
			mAlwaysOnListener = null;
		}

		if (act != null && act instanceof MainActivity) {
			MainActivity main = (MainActivity) act;
			main.removeOnPageChangeListener(mPageChangeListener);
		}

		// Unregisters only when onAttach actually registered, since unregisterReceiver throws for
		// a receiver that is not registered.
		if (isListening) {
			if (act != null) {
				if (mNetConnectReceiver != null)
					try {
						act.unregisterReceiver(mNetConnectReceiver);
					} catch (Exception e) {
					}
				if (mWifiScanResultsReceiver != null)
					try {
						act.unregisterReceiver(mWifiScanResultsReceiver);
					} catch (Exception e) {
					}
				if (mWifiStateChangedReceiver != null)
					try {
						act.unregisterReceiver(mWifiStateChangedReceiver);
					} catch (Exception e) {
					}
			}

			// Cleared even when act is null, so the next onAttach registers the receivers afresh.
			isListening = false;
		}
		super.onDetach();
	}

	@Override
	public void onGetUsage() {
		// May be called before the view exists or after it is gone, so the views are null-checked.
		// This repeats the usage block in setLayoutVisible(TAG_LAYOUT_MAIN), so the two must be kept in step.
		if (mMainContractExpire != null && mMainRemainingData != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String data = prefs.getString(Constants.PREF_ALWAYS_ON_REMAINING_DATA, null);
			String expire = prefs.getString(Constants.PREF_ALWAYS_ON_CONTRACT_EXPIRE, null);
			if (data != null && expire != null) {
				mMainRemainingData.setText(String.format("%s %s", getResources().getString(R.string.ao_remaining_data_label), data));
				mMainContractExpire.setText(String.format("%s %s", getResources().getString(R.string.ao_contract_expire_label), expire));
				mMainRemainingData.setVisibility(View.VISIBLE);
				mMainContractExpire.setVisibility(View.VISIBLE);
			} else {
				mMainRemainingData.setVisibility(View.GONE);
				mMainContractExpire.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLayoutChange(int layout) {
		setLayoutVisible(layout);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with register in onResume, so the bus holds this fragment only while it is
		// resumed.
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
		setLayoutVisible(TAG_LAYOUT_MAIN);
	}

	/**
	 * Acts when a drag on the pager begins, not when the scroll settles or goes idle.
	 */
	private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				hideKeyboard();
			}
		}
	};

	/**
	 * These receivers only forward to the host; they keep no state and do nothing while no
	 * listener is attached.
	 */
	private BroadcastReceiver mNetConnectReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (mAlwaysOnListener != null) {
				mAlwaysOnListener.onNetConnect();
			}
		}
	};

	private BroadcastReceiver mWifiScanResultsReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (mAlwaysOnListener != null) {
				mAlwaysOnListener.onWifiScanResults();
			}
		}
	};

	private BroadcastReceiver mWifiStateChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passes WIFI_STATE_UNKNOWN on when the intent has no state extra.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (mAlwaysOnListener != null) {
				mAlwaysOnListener.onWifiChanged(wifiState);
			}
		}
	};
}
