/*
 * Passes the chooser model's pick callback, with the chosen intent, on to the fragment's share
 * listener; when no listener is set, the pick is ignored. It always returns false to the model.
 */
package za.co.jalnorix.fragment;

import android.content.Intent;

import za.co.jalnorix.widget.ActivityChooserModel;

class ShareFragment$ShareActivityChooserModelPolicy implements ActivityChooserModel.OnChooseActivityListener {

  final ShareFragment fragment;

  ShareFragment$ShareActivityChooserModelPolicy(ShareFragment shareFragment) {
    fragment = shareFragment;
  }

  @Override public boolean onChooseActivity(ActivityChooserModel host, Intent intent) {
    if (fragment.mOnShareTargetSelectedListener != null) {
      fragment.mOnShareTargetSelectedListener.onShareTargetSelected(fragment, intent);
    }
    return false;
  }
}
