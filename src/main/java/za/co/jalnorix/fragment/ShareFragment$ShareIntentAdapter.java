/*
 * List adapter for the share dialog that reads its rows directly from the fragment's chooser
 * model. Each row shows the label and icon of one resolved activity, loaded through the fragment's
 * package manager.
 */
package za.co.jalnorix.fragment;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.jalnorix.R;

class ShareFragment$ShareIntentAdapter extends BaseAdapter {

  final ShareFragment fragment;

  ShareFragment$ShareIntentAdapter(ShareFragment shareFragment) {
    fragment = shareFragment;
  }

  @Override public int getCount() {
    // There are no rows until onCreate has set the model.
    return fragment.mDataModel == null ? 0 : fragment.mDataModel.getActivityCount();
  }

  @Override public ResolveInfo getItem(int position) {
    return fragment.mDataModel.getActivity(position);
  }

  @Override public long getItemId(int position) {
    // The position serves as the id; rows have no stable ids.
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ResolveInfo item = getItem(position);
    View cell;
    ShareFragment$ShareIntentAdapter$ViewHolder holder;
    // A new cell is inflated and its views are found once; a recycled cell reuses the holder from
    // its tag.
    if (convertView == null) {
      cell = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.activity_chooser_list_item, parent, false);
      holder = new ShareFragment$ShareIntentAdapter$ViewHolder(this);
      holder.nameTextView = (TextView) cell.findViewById(R.id.title);
      holder.shareImageView = (ImageView) cell.findViewById(R.id.icon);
      cell.setTag(holder);
    } else {
      holder = (ShareFragment$ShareIntentAdapter$ViewHolder) convertView.getTag();
      cell = convertView;
    }
    // The label and icon are reloaded on every bind because a recycled cell may have shown another
    // target.
    holder.nameTextView.setText(item.loadLabel(fragment.mPackageManager));
    Drawable icon = item.loadIcon(fragment.mPackageManager);
    holder.shareImageView.setImageDrawable(icon);
    return cell;
  }

}
