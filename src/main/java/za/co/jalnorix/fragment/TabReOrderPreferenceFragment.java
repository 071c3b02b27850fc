/*
 * Preference screen that lets the user reorder the app's tabs by dragging rows in a drag-sort
 * list. The saved order is read from shared preferences. If none is stored, the titles come from
 * the slider_title array, minus the vouchers title when vouchers are hidden. Each title becomes a
 * row item, and a drop listener moves the title, redraws the list and saves the order.
 */
package za.co.jalnorix.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;


import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.adapter.TabReorderAdapter;
import za.co.jalnorix.model.TabSelectionRowItem;
import za.co.jalnorix.util.PreferenceHelper;

public class TabReOrderPreferenceFragment extends PreferenceFragment {
  /**
   * Default shared preferences, set in onCreate before the view is built and read again by the
   * drop listener when saving.
   */
  SharedPreferences mPreferences;
  /**
   * The current tab order, which the drop listener edits in place and saves.
   */
  ArrayList<String> mTabTitles;
  DragSortListView mDraggingListView;
  TabReorderAdapter mRowAdapter;
  private DragSortListView.DropListener onDrop = new TabReorderDropListener(this);

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.preference_reorder_layout, container, false);
    assert rootView != null;
    mDraggingListView = (DragSortListView) rootView.findViewById(android.R.id.list);
    mTabTitles = PreferenceHelper.readTabsFromPrefs(mPreferences, new ObjectMapper());
    if (mTabTitles == null || mTabTitles.isEmpty()) {
      mTabTitles = new ArrayList<>(
          Arrays.asList(getActivity().getResources().getStringArray(R.array.slider_title)));
      if (!Constants.SHOW_VOUCHERS) {
        // noinspection SuspiciousMethodCalls
        mTabTitles.remove(getString(R.string.title_vouchers));
      }
    }

    ArrayList<TabSelectionRowItem> tabTitles = new ArrayList<>();
    for (String tabTitle : mTabTitles) {
      tabTitles.add(new TabSelectionRowItem(tabTitle));
    }

    mRowAdapter = new TabReorderAdapter(getActivity(), tabTitles);
    mDraggingListView.setAdapter(mRowAdapter);
    mDraggingListView.setDropListener(onDrop);
    return rootView;
  }
}
