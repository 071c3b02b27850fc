/*
 * Extends Robolectric's AppWidgetManager shadow so that widget views behave as if they were
 * hosted. A full update first parents the views in an AppWidgetHostView. After the update is
 * applied, any collection factory inside the views is wrapped so that the rows it builds carry the
 * collection-child flag. Partial updates are reapplied onto the same view tree. Data changes are
 * debounced onto the main looper, where they reach the factory first and then the adapter view's
 * observer. The static helpers reach Robolectric's adapter internals through reflection, by field
 * name.
 */
package za.co.jalnorix;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowRemoteViewsAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * The home screen's side of the app widgets, for the start and the tests (AppStart.addWidget
 * places them). Robolectric's AppWidgetManager applies full updates, but holds the views in no
 * host view and drops partial updates and data changes. Here the views sit in an
 * AppWidgetHostView, a partial update is applied to them, and a data change reaches the
 * collection's factory (onDataSetChanged) and then its view, on the main thread.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {

    /**
     * One handler per shadow, bound to the main looper. Messages are tagged with this shadow as
     * token, so removing by that token clears only what this instance posted.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * The home screen holds each widget's views in an AppWidgetHostView, which RemoteViews'
     * collection adapters need.
     */
    @Override
    @Implementation
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        // Only the first update wraps the view. A later update finds it already parented, and
        // addView throws on a child that has a parent.
        if (getViewFor(appWidgetId).getParent() == null) {
            new AppWidgetHostView(RuntimeEnvironment.getApplication()).addView(getViewFor(appWidgetId));
        }
        // Marking runs only after super has applied the views, so that any collection adapter is
        // already set on its view.
        super.updateAppWidget(appWidgetId, views);
        markCollectionItems(getViewFor(appWidgetId));
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        // Runs the partial RemoteViews' actions on the existing view tree instead of replacing it,
        // so views it does not touch keep their state.
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
    }

    /**
     * Changes that come in within 100 ms are handled once, so that the view lays out between
     * refreshes (a provider notifies each row of a batch).
     */
    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
        // Drops a refresh still pending from an earlier call, so only the latest call's ids and
        // viewId run. For example, calls at 0 ms and 40 ms give a single run at 140 ms, which
        // handles only the second call's arguments.
        mMain.removeCallbacksAndMessages(this);
        mMain.postAtTime(() -> {
            for (int id : appWidgetIds) {
                // The collection is looked up when the refresh runs, not when it is posted, so it
                // sees the view as the latest update left it.
                AdapterView<?> collection = getViewFor(id).findViewById(viewId);
                // The factory reloads first, so that the view's refresh below reads the new rows.
                factory(collection).onDataSetChanged();
                // What the adapter's notifyDataSetChanged tells the view
                ReflectionHelpers.<DataSetObserver>getField(collection, "mDataSetObserver").onChanged();
            }
        }, this, SystemClock.uptimeMillis() + 100);
    }

    /**
     * The factory that Robolectric's RemoteViewsAdapter got from the app's RemoteViewsService.
     */
    static RemoteViewsService.RemoteViewsFactory factory(AdapterView<?> collection) {
        // Shadow.extract yields the ShadowRemoteViewsAdapter. Its field named adapter holds the
        // object that carries the factory.
        Object adapter = ReflectionHelpers.getField(Shadow.extract(collection.getAdapter()), "adapter");
        // Once markCollectionItems has run on the view, this returns the wrapping proxy. Calls
        // still reach the real factory through it.
        return ReflectionHelpers.getField(adapter, "val$remoteViewsFactory");
    }

    /**
     * As RemoteViewsService does, marks the views a collection's factory makes as collection items
     * (their fill-in intents work only then); Robolectric's adapter leaves them unmarked.
     */
    static void markCollectionItems(View view) {
        // Only an AdapterView whose adapter is shadowed by ShadowRemoteViewsAdapter has a factory
        // to wrap. Any other AdapterView falls to the ViewGroup branch, and its children are
        // searched.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                && Shadow.extract(((AdapterView<?>) view).getAdapter()) instanceof ShadowRemoteViewsAdapter) {
            RemoteViewsService.RemoteViewsFactory factory = factory((AdapterView<?>) view);
            // A factory already wrapped by an earlier update is left as it is, so repeated full
            // updates don't stack proxies.
            if (Proxy.isProxyClass(factory.getClass())) return;
            Object marked = Proxy.newProxyInstance(factory.getClass().getClassLoader(),
                    new Class<?>[] {RemoteViewsService.RemoteViewsFactory.class}, (proxy, method, args) -> {
                        // Every call is forwarded to the real factory. Only RemoteViews results,
                        // such as the rows from getViewAt and getLoadingView, get the flag.
                        Object result = method.invoke(factory, args);
                        if (result instanceof RemoteViews) {
                            ((RemoteViews) result).addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                        }
                        return result;
                    });
            // Swaps the proxy in for the factory, so the adapter uses it for every row it builds
            // from now on.
            ReflectionHelpers.setField(ReflectionHelpers.getField(Shadow.extract(((AdapterView<?>) view).getAdapter()), "adapter"),
                    "val$remoteViewsFactory", marked);
        } else if (view instanceof ViewGroup) {
            // Depth-first over the children, so a collection nested at any depth in the widget is
            // found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                markCollectionItems(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
