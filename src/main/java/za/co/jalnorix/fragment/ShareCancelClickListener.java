/*
 * Click listener for the share pane that reports a cancel, with the fragment and its share intent,
 * to the fragment's listener.
 */
package za.co.jalnorix.fragment;

import android.view.View;

class ShareCancelClickListener implements View.OnClickListener {

  final ShareFragment fragment;

  ShareCancelClickListener(ShareFragment shareFragment) {
    fragment = shareFragment;
  }

  @Override public void onClick(View v) {
    fragment.mOnShareTargetSelectedListener.onShareCancelled(fragment,
        fragment.mShareIntent);
  }
}
