/*
 * Adapter that shows Placement categories as a list or a grid, each row holding an icon and a
 * name. The CategoryType given at construction picks both the layout and the icon used: the
 * primary icon for GRID and the secondary icon for LIST. Picasso loads icons, with the app icon
 * shown while loading and on failure. Clicks are reported by position to an optional
 * OnCardItemClickListener.
 */
package za.co.jalnorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

import za.co.jalnorix.R;
import za.co.jalnorix.model.Placement;

public class AppCategoriesAdapter extends BaseAdapter {

    private ArrayList<Placement> mCategories;
    private Context mContext;
    OnCardItemClickListener mOnItemClickListener;
    CategoryType mType;

    public AppCategoriesAdapter(ArrayList<Placement> categories, CategoryType
            type, Context context) {
        mCategories = categories;
        mContext = context;
        mType = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows before setCategories is called.
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public Placement getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are identified only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;

        // New rows are inflated without attaching to the parent, and their ViewHolder is stored in
        // the tag so recycled rows skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (mType == CategoryType.GRID) {
                view = inflater.inflate(R.layout.simple_app_category_grid_item,
                        parent, false);
            } else {
                view = inflater.inflate(R.layout.simple_app_category_list_item, parent, false);
            }
            vh = new ViewHolder();
            vh.iconImageView = (ImageView) view.findViewById(R.id
                    .icon_image_view);
            vh.titleTextView = (TextView) view.findViewById(R.id.title_text_view);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) convertView.getTag();
        }

        Placement category = getItem(position);

        if (mType == CategoryType.GRID) {
            Picasso.with(mContext).load(category.getPrimaryIcon())
                    .placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon)
                    .into(vh.iconImageView);
        } else {
            Picasso.with(mContext).load(category.getSecondaryIcon())
                    .placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon)
                    .into(vh.iconImageView);
        }

        vh.titleTextView.setText(category.getName());

        // The listener is set again on each bind so a recycled row reports its current position;
        // mOnItemClickListener is read at click time, so a listener set later still takes effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCardItemClick(position);
                }
            }
        });

        return view;
    }

    /**
     * Does not notify observers; the caller must call notifyDataSetChanged for the view to
     * refresh.
     */
    public void setCategories(ArrayList<Placement> categories) {
        mCategories = categories;
    }

    public void setOnItemClickListener(OnCardItemClickListener
            onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public enum CategoryType {
        LIST, GRID
    }

    class ViewHolder {
        ImageView iconImageView;
        TextView titleTextView;
    }
}
