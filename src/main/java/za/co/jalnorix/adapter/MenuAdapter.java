/*
 * Supplies the rows of a menu list, one per menu item, each showing a title and an icon from
 * resource ids. getView inflates a row only when no recycled view is given and caches its child
 * views in a holder kept in the view's tag. Each icon is wrapped in a state-list drawable that
 * tints it white while the row is activated or pressed and in the secondary text colour otherwise.
 * getCount and getItem accept a null list, while getView indexes the list directly.
 */
package za.co.jalnorix.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.jalnorix.R;
import za.co.jalnorix.model.menu.MenuItem;

public class MenuAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    private List<MenuItem> mMenuItems;

    public MenuAdapter(final Context context, final List<MenuItem> menuItems) {
        mMenuItems = menuItems;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Linear scan of the state array; an empty array gives false.
     */
    final boolean containsState(final int[] stateSet, final int state) {
        for (int s : stateSet) {
            if (s == state) return true;
        }
        return false;
    }

    /**
     * The annotation only quiets API-level lint checks for the two-argument getDrawable calls; the
     * runtime SDK branch below keeps older devices on the one-argument overload.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getMenuIconDrawable(final ViewGroup parent, final MenuItem item, final boolean isActivated) {
        final int colorNormal = parent.getResources().getColor(R.color.secondary_text);
        final int colorWhite = parent.getContext().getResources().getColor(R.color.white);
        //white icon when activated or pressed
        StateListDrawable drawable = new StateListDrawable() {
            @Override
            protected boolean onStateChange(int[] states) {
                if (containsState(states, android.R.attr.state_activated) || containsState(states, android.R.attr.state_pressed)) {
                    setColorFilter(colorWhite, PorterDuff.Mode.SRC_IN);
                } else {
                    setColorFilter(colorNormal, PorterDuff.Mode.SRC_IN);
                }
                return super.onStateChange(states);
            }
        };
        //getDrawable overload depends on SDK build
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The activated entry must come first: a StateListDrawable uses the first entry that
            // matches, and the wildcard matches any state, so putting it first would hide the
            // activated entry. Both entries hold the same icon, so only the tint differs.
            drawable.addState(new int[]{android.R.attr.state_activated}, parent.getResources().getDrawable(item.getIconResource(), null));
            drawable.addState(StateSet.WILD_CARD, parent.getResources().getDrawable(item.getIconResource(), null));
        } else {
            drawable.addState(new int[]{android.R.attr.state_activated}, parent.getResources().getDrawable(item.getIconResource()));
            drawable.addState(StateSet.WILD_CARD, parent.getResources().getDrawable(item.getIconResource()));
        }
        //set default state
        Drawable currentDrawable = drawable.mutate();
        // The initial tint is applied directly here because onStateChange runs only when the view
        // later pushes a changed state.
        if (isActivated) {
            currentDrawable.setState(new int[]{android.R.attr.state_activated});
            currentDrawable.setColorFilter(colorWhite, PorterDuff.Mode.SRC_IN);
        }
        return currentDrawable;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty menu with zero rows.
        return mMenuItems != null ? mMenuItems.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return (mMenuItems != null) ? mMenuItems.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position itself, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = mInflater.inflate(R.layout.list_menu_item, parent, false);
            holder.mMenuItemTitle = (TextView) convertView.findViewById(R.id.list_menu_item_title);
            holder.mMenuItemIcon = (ImageView) convertView.findViewById(R.id.list_menu_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        final MenuItem item = mMenuItems.get(position);
        // The row's current activated flag is passed so that a recycled, already highlighted row
        // gets the white icon straight away.
        final Drawable menuIconDrawable = getMenuIconDrawable(parent, item, convertView.isActivated());

        holder.mMenuItemIcon.setImageDrawable(menuIconDrawable);
        holder.mMenuItemTitle.setText(item.getTitleResource());
        return convertView;
    }

}
