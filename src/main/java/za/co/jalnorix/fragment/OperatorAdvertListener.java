/*
 * Receives advert carousel callbacks for the operator screen and records them through the database
 * helper. An impression is stored as an "Advert" entry; a view records an action against that
 * impression id, then opens the advert's URL with a view intent.
 */
package za.co.jalnorix.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.widget.AdvertCarousel;

class OperatorAdvertListener implements AdvertCarousel.AdvertListener {

  final OperatorFragment fragment;

  OperatorAdvertListener(OperatorFragment operatorFragment) {
    fragment = operatorFragment;
  }

  @Override public void onImpression(String impressionId) {
    DatabaseHelper.getInstance(fragment.getActivity()).addImpression(impressionId, "Advert", false);
  }

  @Override public void onView(String impressionId, String objectURL) {

    // The action is written before the link opens, so it is kept even when no app can handle the
    // URL.
    DatabaseHelper.getInstance(fragment.getActivity()).addActionForImpression(impressionId);
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objectURL));
    try {
      fragment.startActivity(browserIntent);
    } catch (ActivityNotFoundException anfe) {
      // No app opens this link
      anfe.printStackTrace();
    }
  }
}
