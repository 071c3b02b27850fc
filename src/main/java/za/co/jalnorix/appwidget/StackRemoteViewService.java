/*
 * Adapter service for the widget's stack that builds a new view factory for each request, bound to
 * this service and the application context.
 */
package za.co.jalnorix.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class StackRemoteViewService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(this, getApplicationContext());
    }
}
