/*
 * Drop handler for the tab reorder list. It moves the title, rebuilds the adapter's rows from the
 * new order, refreshes the list and saves the order to preferences.
 */
package za.co.jalnorix.fragment;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import com.mobeta.android.dslv.DragSortListView;

import za.co.jalnorix.model.TabSelectionRowItem;
import za.co.jalnorix.util.PreferenceHelper;

class TabReorderDropListener implements DragSortListView.DropListener {

  final TabReOrderPreferenceFragment fragment;

  TabReorderDropListener(TabReOrderPreferenceFragment tabReOrderPreferenceFragment) {
    fragment = tabReOrderPreferenceFragment;
  }

  @Override public void drop(int from, int to) {

    // Removes, then inserts at the target: for A, B, C, D, drop(0, 2) gives B, C, A, D.
    fragment.mTabTitles.add(to, fragment.mTabTitles.remove(from));
    ArrayList<TabSelectionRowItem> tabTitles = new ArrayList<>();
    for (String tabTitle : fragment.mTabTitles) {
      tabTitles.add(new TabSelectionRowItem(tabTitle));
    }
    fragment.mRowAdapter.setTabTitles(tabTitles);
    fragment.mRowAdapter.notifyDataSetChanged();
    PreferenceHelper.saveTabsToPrefs(fragment.mPreferences, new ObjectMapper(), fragment.mTabTitles);
  }
}
