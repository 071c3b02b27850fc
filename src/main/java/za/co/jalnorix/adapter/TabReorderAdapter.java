/*
 * Shows the tabs as rows in a reorderable list, each with a drag-handle icon, the tab's text and
 * an on/off switch. The switch reads and writes the default SharedPreferences under a key built
 * from the tab text, so the setting follows the tab name and not its position. Rows are recycled
 * through a holder kept in the view tag. setTabTitles only swaps the list reference, so the list
 * view will not redraw until notifyDataSetChanged is called.
 */
package za.co.jalnorix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import za.co.jalnorix.R;
import za.co.jalnorix.model.TabSelectionRowItem;

public class TabReorderAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    private ArrayList<TabSelectionRowItem> mTabTitles;

    public TabReorderAdapter(final Context context, final ArrayList<TabSelectionRowItem> tabTitleItems) {
        mTabTitles = tabTitleItems;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTabTitles == null ? 0 : mTabTitles.size();
    }

    @Override
    public TabSelectionRowItem getItem(final int position) {
        // Unlike getCount, this does not check for a null list.
        return mTabTitles.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id comes from the item's hashCode rather than its position, so a moved item keeps
        // its id as long as its hash is unchanged.
        return mTabTitles != null ? getItem(position).hashCode() : 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TabReorderViewHolder holder;
        final TabSelectionRowItem tabTitle = getItem(position);
        if (convertView == null) {
            holder = new TabReorderViewHolder();
            convertView = mInflater.inflate(R.layout.list_tab_titles, parent, false);
            holder.tabName = (TextView) convertView.findViewById(R.id.tab_selection_tab_name);
            holder.rowSwitch = (android.support.v7.widget.SwitchCompat) convertView.findViewById(R.id.tab_selection_tab_show);
            holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (TabReorderViewHolder) convertView.getTag();
        }
        final String title = tabTitle.getTabText();
        holder.tabName.setText(title);
        holder.icon.setImageResource(R.drawable.ic_drag_handle_grey_24dp);
        // setPadding takes raw pixels, so this left inset varies with screen density.
        holder.tabName.setPadding(4, 0, 0, 0);
        // Example: a tab titled "News" reads the key "pref_tab_selection_News". The default is
        // true, so a tab with no saved value shows as enabled.
        final boolean prefEnabled = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(String.format("pref_tab_selection_%s", title), true);
        // The old listener is removed before setChecked. Otherwise it could fire on a recycled
        // switch whose tag still holds the previous tab, saving this row's value under the wrong
        // key.
        holder.rowSwitch.setOnCheckedChangeListener(null);
        holder.rowSwitch.setChecked(prefEnabled);
        // The tag carries the title so the listener builds the key of the tab currently bound to
        // this switch.
        holder.rowSwitch.setTag(title);
        holder.rowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                String prefTag = String.format("pref_tab_selection_%s", buttonView.getTag());
                editor.putBoolean(prefTag, isChecked);
                // apply writes to disk asynchronously and does not report failure.
                editor.apply();
            }
        });
        return convertView;
    }


    public void setTabTitles(ArrayList<TabSelectionRowItem> mTabTitles) {
        this.mTabTitles = mTabTitles;
    }
}
