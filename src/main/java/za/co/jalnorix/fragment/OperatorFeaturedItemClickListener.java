/*
 * Handles taps on the featured pager by opening the tapped item's URI with a view intent. If no
 * app handles it, a second intent is tried with the first "mikz" in the URI replaced by "http"; if
 * that also fails, the error is only logged.
 */
package za.co.jalnorix.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import za.co.jalnorix.adapter.FeaturedPagerAdapter;
import za.co.jalnorix.model.GenericContentArrayModel;

class OperatorFeaturedItemClickListener implements FeaturedPagerAdapter.OnItemClickListener {

  final OperatorFragment fragment;

  OperatorFeaturedItemClickListener(OperatorFragment operatorFragment) {
    fragment = operatorFragment;
  }

  @Override public void onItemClick(int position) {
    // Skipped when the fragment is not attached, because startActivity needs a host activity.
    if (fragment.getActivity() != null) {

      GenericContentArrayModel data = fragment.mFeaturedItemData.get(position);
      Intent carouselIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUri()));
      try {
        fragment.startActivity(carouselIntent);
      } catch (ActivityNotFoundException anfe) {
        String httpUri = data.getUri().replaceFirst("mikz", "http");
        Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUri));
        try {
          fragment.startActivity(httpIntent);
        } catch (ActivityNotFoundException exception) {
          exception.printStackTrace();
        }
      }
    }
  }
}
