/*
 * Ranked list of intent handlers with a stored choice count. get returns one shared instance per
 * history file, built with the application context; setIntent fills and sorts mActivities, callers
 * read them by index, and chooseActivity builds the targeted intent, lets the listener take the
 * choice, and otherwise increments and saves the count. Only the registry lookup is synchronized.
 */
package za.co.jalnorix.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The activities that can handle an intent, for the in-app share sheet, the most chosen first.
 * Each choice is counted per target in a private file named after the history, so the order
 * survives restarts. get keeps one model per history file name.
 */
public class ActivityChooserModel {

    /**
     * Keyed by file name, so two callers using the same file share one model and one history.
     */
    private static final Map<String, ActivityChooserModel> sDataModelRegistry = new HashMap<>();

    private final Context mContext;
    /**
     * The file is read once in the constructor and rewritten in full after each recorded choice.
     */
    private final String mHistoryFileName;
    // Flattened component name to the number of times it was chosen.
    private final Properties mHistory = new Properties();
    private final List<ResolveInfo> mActivities = new ArrayList<>();
    /**
     * Kept so chooseActivity can copy it; setIntent has to be called before chooseActivity.
     */
    private Intent mIntent;
    private OnChooseActivityListener mOnChooseActivityListener;

    private ActivityChooserModel(Context context, String historyFileName) {
        mContext = context;
        mHistoryFileName = historyFileName;
        readHistory();
    }

    /**
     * A new application, as under tests, gets a new model that reads the history file again.
     */
    public static ActivityChooserModel get(Context context, String historyFileName) {
        // The application context is kept instead of the caller's, so a cached model cannot hold
        // an activity alive.
        Context appContext = context.getApplicationContext();
        synchronized (sDataModelRegistry) {
            ActivityChooserModel dataModel = sDataModelRegistry.get(historyFileName);
            if (dataModel == null || dataModel.mContext != appContext) {
                dataModel = new ActivityChooserModel(appContext, historyFileName);
                sDataModelRegistry.put(historyFileName, dataModel);
            }
            return dataModel;
        }
    }

    /**
     * Lists the activities that resolve the intent, sorted by the number of past choices. Ties
     * keep the package manager's order. A null intent leaves the list empty.
     */
    public void setIntent(Intent intent) {
        mIntent = intent;
        // Cleared first so a new intent's handlers never mix with the previous ones.
        mActivities.clear();
        if (intent != null) {
            mActivities.addAll(mContext.getPackageManager().queryIntentActivities(intent, 0));
            Collections.sort(mActivities, new Comparator<ResolveInfo>() {
                @Override
                public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                    // For lhs chosen 2 times and rhs chosen 5, 5 - 2 = 3 is positive, so rhs sorts
                    // first: higher counts lead.
                    return getChoiceCount(rhs) - getChoiceCount(lhs);
                }
            });
        }
    }

    public void setOnChooseActivityListener(OnChooseActivityListener listener) {
        mOnChooseActivityListener = listener;
    }

    public int getActivityCount() {
        return mActivities.size();
    }

    public ResolveInfo getActivity(int index) {
        // index is into the sorted list, so it matches getActivityCount and the order after the
        // last setIntent.
        return mActivities.get(index);
    }

    /**
     * Returns the intent aimed at the chosen activity, or null when the listener handled the
     * choice. Only unhandled choices are recorded, and the history file is written at once.
     */
    public Intent chooseActivity(int index) {
        ResolveInfo chosen = mActivities.get(index);
        // A copy, so setting the component does not change the intent given to setIntent.
        Intent choiceIntent = new Intent(mIntent);
        choiceIntent.setComponent(getComponent(chosen));

        if (mOnChooseActivityListener != null
                && mOnChooseActivityListener.onChooseActivity(this, choiceIntent)) {
            return null;
        }

        // Counts from 0 when never chosen: the first choice stores 1, the next 2.
        mHistory.setProperty(getComponent(chosen).flattenToString(),
                String.valueOf(getChoiceCount(chosen) + 1));
        writeHistory();
        return choiceIntent;
    }

    private static ComponentName getComponent(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private int getChoiceCount(ResolveInfo info) {
        // Counts are stored as decimal strings under the flattened component name, defaulting to
        // 0.
        return Integer.parseInt(mHistory.getProperty(getComponent(info).flattenToString(), "0"));
    }

    private void readHistory() {
        try (InputStream in = mContext.openFileInput(mHistoryFileName)) {
            // Properties.load merges into the existing map; it runs once, from the constructor, on
            // an empty map.
            mHistory.load(in);
        } catch (FileNotFoundException e) {
            // Nothing chosen yet.
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeHistory() {
        // MODE_PRIVATE overwrites the file, so each write replaces it with the full current map.
        try (OutputStream out = mContext.openFileOutput(mHistoryFileName, Context.MODE_PRIVATE)) {
            mHistory.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Told of each choice before it is recorded. Returning true means the choice was handled:
     * chooseActivity then records nothing and returns null.
     */
    public interface OnChooseActivityListener {
        boolean onChooseActivity(ActivityChooserModel host, Intent intent);
    }
}
