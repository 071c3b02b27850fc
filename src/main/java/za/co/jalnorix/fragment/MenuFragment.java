/*
 * Drives the navigation drawer: it fills a single-choice ListView with menu entries and shows the
 * device owner's name and photo in a header above it. onViewCreated binds the views, starts a
 * loader over the contacts profile, creates the adapter over the shared mMenuItems list and calls
 * setupMenu, which rebuilds that list in place. A click reports the entry's resolved title string
 * to the registered MenuListener and then asks the hosting MainActivity to toggle the drawer. The
 * header is filled through setupProfileView, either from the loader's cursor or from a Profile
 * passed to setGooglePlusProfile.
 */
package za.co.jalnorix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

import za.co.jalnorix.R;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.adapter.MenuAdapter;
import za.co.jalnorix.model.Profile;
import za.co.jalnorix.model.menu.MenuItem;
import za.co.jalnorix.util.CursorUtils;
import za.co.jalnorix.widget.RoundedImageView;

public class MenuFragment extends DaggerFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Listener containing calback that fires when a menu item is pressed
    MenuListener mMenuListener;
    // Index of the selected menu item
    int mSelectedItem = 0;
    // List of menu items contained by the drawer menu
    List<MenuItem> mMenuItems = new ArrayList<>();
    // ListView containing the menu items
    ListView mListView;
    // Adapter bindng menu data to the ListView
    MenuAdapter mAdapter;
    /**
     * Header views, bound in onViewCreated and written by setupProfileView.
     */
    private RoundedImageView mProfileImage;
    private ImageView mCoverImage;
    private TextView mProfileNameTextView;

    /**
     * Receives the resolved title text, not the position, so listeners match on the string.
     */
    public interface MenuListener {

        public void menuItemSelected(String title);
    }

    /**
     * Reads "pref_adh" from the default preferences; false when the key was never written.
     */
    private boolean isADHEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_adh", false);
    }

    /**
     * Needs mAdapter, so it works only after onViewCreated; clearing and refilling the same list
     * the adapter holds lets notifyDataSetChanged show the result. The order sets positions: with
     * no ADH and no hardware menu key, News 0, My Interests 1, Connect 2, Settings 3, App updates
     * 4; with ADH the extra entry takes 3 and the rest shift to 4 and 5.
     */
    private void setupMenu() {

        FragmentActivity activity = getActivity();
        mMenuItems.clear();
        mMenuItems.add(new MenuItem(R.string.nav_item_news, R.drawable.ic_action_globe));
        mMenuItems.add(new MenuItem(R.string.nav_item_my_interests, R.drawable.ic_action_pencil));
        mMenuItems.add(new MenuItem(R.string.nav_item_connect_accounts, R.drawable.ic_action_connect));

        // Check for ADH
        if (isADHEnabled()) {
            mMenuItems.add(new MenuItem(R.string.nav_item_how, R.drawable.ic_action_ambulance));
        }

        // Settings and App updates appear only on devices without a permanent menu key, and are
        // skipped while detached from an activity.
        if (activity != null && !ViewConfiguration.get(activity).hasPermanentMenuKey()) {
            mMenuItems.add(new MenuItem(R.string.nav_item_settings, R.drawable.ic_action_settings));
        }

        if (activity != null && !ViewConfiguration.get(activity).hasPermanentMenuKey()) {
            mMenuItems.add(new MenuItem(R.string.nav_item_app_updates, R.drawable.ic_action_update));
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProfileImage = (RoundedImageView) view.findViewById(R.id.menu_fragment_profile_image);
        mCoverImage = (ImageView) view.findViewById(R.id.menu_fragment_cover_image);
        mProfileNameTextView = (TextView) view.findViewById(R.id.menu_fragment_name);
        // Loader id 0 delivers the profile row to onLoadFinished, which fills the header.
        getLoaderManager().initLoader(0, null, this);

        mListView = (ListView) view.findViewById(R.id.menu_fragment_listview);

        // The adapter keeps a reference to mMenuItems, so later changes from setupMenu show after
        // notifyDataSetChanged.
        mAdapter = new MenuAdapter(getActivity(), mMenuItems);

        mListView.setAdapter(mAdapter);

        setupMenu();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // These items don't stay selected; the first item is checked instead
                if (position == 3 || position == 4 || position == 5 || position == 6 || position == 7 || position == 8) {
                    // Item 1 in the menu list
                    mListView.setItemChecked(0, true);
                    // Whichever item was clicked
                    mListView.setItemChecked(position, false);
                } else {
                    // On API 21 and later the row is unchecked and checked again 250 ms later.
                    if (Build.VERSION.SDK_INT >= 21) {
                        mListView.setItemChecked(position, false);

                        // Check the item again after a small delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setItemChecked(position, true);
                            }
                        }, 250);
                    }
                    mSelectedItem = position;
                }

                if (mMenuListener != null) {
                    // Position indexes mMenuItems directly, which holds because the adapter shows
                    // that same list.
                    mMenuListener.menuItemSelected(getString(mMenuItems.get(position).getTitleResource()));
                }

                toggleDrawer();
            }
        });

        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checks mSelectedItem, which starts at 0, so News is selected on first display.
        mListView.setItemChecked(mSelectedItem, true);
    }

    /**
     * apply writes the in-memory preferences at once, so the isADHEnabled read inside setupMenu
     * already sees the new value.
     */
    public void setADHEnabled(boolean isEnabled) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putBoolean("pref_adh", isEnabled);
        editor.apply();
        setupMenu();
    }

    /**
     * A null profile falls back to the contacts loader, reusing loader 0 if it already exists; a
     * profile fills the header and makes the photo open the profile URL in a viewer.
     */
    public void setGooglePlusProfile(final Profile profile) {
        if (getActivity() != null) {
            if (profile == null) {
                getLoaderManager().initLoader(0, null, this);
            } else {
                setupProfileView(profile);
                mProfileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(profile.getProfileUrl()));
                        startActivity(browserIntent);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    public void setMenuListener(MenuListener menuListener) {
        mMenuListener = menuListener;
    }

    /**
     * Uses mListView, so it must be called after onViewCreated.
     */
    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
        mListView.setItemChecked(mSelectedItem, true);
    }

    /**
     * The cast requires the host activity to be a MainActivity.
     */
    final void toggleDrawer() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.toggleDrawer();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the device owner's profile for id, display name, lookup key and thumbnail URI,
        // with no selection and no sort order.
        return new CursorLoader(
                //Get activity context
                getActivity(),  // Context
                //Uri to the profile content
                ContactsContract.Profile.CONTENT_URI,
                new String[]{ContactsContract.Profile._ID, ContactsContract.Profile.DISPLAY_NAME, ContactsContract.Profile.LOOKUP_KEY, ContactsContract.Profile.PHOTO_THUMBNAIL_URI},

                // Return the user profile
                null,
                null,

                // No sort order
                null);
    }

    /**
     * No cursor is kept, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is read; a null or empty cursor leaves the header as it is. This path
        // sets no cover image.
        if (data != null && data.moveToFirst()) {
            // Retrieve the columns
            Profile profile = new Profile();
            profile.setDisplayName(CursorUtils.getString(data, ContactsContract.Profile.DISPLAY_NAME));
            profile.setImage(CursorUtils.getString(data, ContactsContract.Profile.PHOTO_THUMBNAIL_URI));
            setupProfileView(profile);
        }
    }

    private void setupProfileView(Profile profile) {
        if (getActivity() != null) {
            // An absent or empty image URL shows the bundled profile icon instead.
            if (profile.getImage() != null && !profile.getImage().equals("")) {
                Picasso.with(getActivity())
                        .load(profile.getImage())
                        .fit().into(mProfileImage);
            } else {
                mProfileImage.setImageResource(R.drawable.white_profile_icon);
            }

            // With no cover URL the cover view keeps whatever it showed before.
            if (!TextUtils.isEmpty(profile.getCoverImage())) {
                Picasso.with(getActivity())
                        .load(profile.getCoverImage())
                        .into(mCoverImage);
            }

            // Bolds the first word: for "Ada Lovelace" the first space is at 3, so characters 0 to
            // 3 ("Ada") are bold; a name with no space is bold throughout.
            String text = profile.getDisplayName();
            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            int firstSpaceIndex = text.indexOf(" ");
            if (firstSpaceIndex == -1) {
                firstSpaceIndex = text.length();
            }
            spannableString.setSpan(styleSpan, 0, firstSpaceIndex, 0);
            mProfileNameTextView.setText(spannableString);

            // The name doubles as the content description for both header images.
            mCoverImage.setContentDescription(text);
            mProfileImage.setContentDescription(text);
        }
    }
}
