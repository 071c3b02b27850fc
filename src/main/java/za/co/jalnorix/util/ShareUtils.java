/*
 * Builds a plain-text share intent and shows it in a ShareFragment laid over the activity's
 * content. The fragment is added in a back-stack transaction. Both the select and cancel callbacks
 * pop that entry before passing the event on to the caller's optional listener.
 */
package za.co.jalnorix.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

import android.support.v4.app.ShareCompat;

import za.co.jalnorix.fragment.ShareFragment;
import za.co.jalnorix.fragment.ShareFragment$OnShareTargetSelectedListener;

public class ShareUtils {

    public static Intent getShareIntent(Activity context, String subject, CharSequence extraText) {
        return ShareCompat.IntentBuilder.from(context)
                .setSubject(subject)
                .setText(extraText)
                .setType("text/plain")
                .getIntent();
    }

    public static void showShareMenu(Intent shareIntent, FragmentManager fm) {
        showShareMenu(shareIntent, fm, null);
    }

    /**
     * The wrapper listener pops the back stack before anything else, so the menu closes whether or
     * not a delegate was given.
     */
    public static void showShareMenu(Intent shareIntent, final FragmentManager fm, final ShareFragment$OnShareTargetSelectedListener delegate) {
        ShareFragment fragment = ShareFragment.newInstance(shareIntent);
        fragment.setOnShareTargetSelectedListener(new ShareFragment$OnShareTargetSelectedListener() {
            @Override
            public void onShareTargetSelected(ShareFragment shareFragment, Intent intent) {
                fm.popBackStack();
                if (delegate != null) {
                    delegate.onShareTargetSelected(shareFragment, intent);
                }
            }

            @Override
            public void onShareCancelled(ShareFragment shareFragment, Intent intent) {
                fm.popBackStack();
                if (delegate != null) {
                    delegate.onShareCancelled(shareFragment, intent);
                }
            }
        });
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // android.R.id.content is the activity's root content container, so the menu overlays
        // whatever is currently on screen.
        transaction.add(android.R.id.content, fragment);
        // Adding the fragment to the back stack is what lets popBackStack in the callbacks, and
        // the back button, remove it.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
