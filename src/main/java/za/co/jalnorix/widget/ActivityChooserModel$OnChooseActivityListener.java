package za.co.jalnorix.widget;

import android.content.Intent;

/**
 * Told of each choice before it is recorded. Returning true means the choice was handled:
 * chooseActivity then records nothing and returns null.
 */
public interface ActivityChooserModel$OnChooseActivityListener {
    boolean onChooseActivity(ActivityChooserModel host, Intent intent);
}
