/*
 * Content observer that, on any change notification, tells the app widget manager that the data
 * behind one view id has changed for every widget of the given component, so their collection
 * adapters refresh. The handler passed in decides which thread onChange runs on.
 */
package za.co.jalnorix.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Handler;

class WidgetDataProviderObserver extends ContentObserver {
    private final CollectivWidget widget;
    private AppWidgetManager mAppWidgetManager;
    private ComponentName mComponentName;
    private int mViewId;

    WidgetDataProviderObserver(CollectivWidget widget, AppWidgetManager mgr, ComponentName cpn,
                               Handler h, int id) {
        super(h);
        this.widget = widget;
        mAppWidgetManager = mgr;
        mComponentName = cpn;
        mViewId = id;
    }

    @Override
    public void onChange(boolean selfChange) {
        mAppWidgetManager.notifyAppWidgetViewDataChanged(
                mAppWidgetManager.getAppWidgetIds(mComponentName), mViewId);
    }
}
