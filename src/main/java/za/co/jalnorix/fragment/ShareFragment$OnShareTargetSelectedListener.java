/*
 * Callbacks from ShareFragment when the user picks a share target or cancels the dialog.
 */
package za.co.jalnorix.fragment;

import android.content.Intent;

public interface ShareFragment$OnShareTargetSelectedListener {
  void onShareTargetSelected(ShareFragment fragment, Intent shareTargetIntent);
  void onShareCancelled(ShareFragment fragment, Intent shareIntent);
}
