/*
 * Refreshes the widget's featured-item table. startSyncFeatureItemService, or any other intent,
 * queues onHandleIntent, which on the worker thread loads the Home layout's Featured placement
 * through HomePlacementLoader and rewrites the table in one applyBatch to WidgetContentProvider.
 * Headers come from a new DeviceDetail built from this service rather than from injection.
 */
package za.co.jalnorix.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import za.co.jalnorix.db.DatabaseHelper$FeaturedItem;
import za.co.jalnorix.db.WidgetContentProvider;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.model.HomeFeatureItemsDataWrapper;
import za.co.jalnorix.util.DeviceDetail;

/**
 * Keeps the widget's featured items current: loads the Home layout's "Featured" placement and
 * replaces the featured_items rows with it. The provider's change notifications then refresh the
 * widget.
 */
public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    public static void startSyncFeatureItemService(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    /**
     * Every intent syncs, whatever its action: the widget's alarm sends none. When the items
     * cannot be loaded the stored rows stay as they are.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        HomeFeatureItemsDataWrapper featured = HomePlacementLoader.load(new DeviceDetail(this).getHeaders(), "Featured",
                new TypeReference<HomeFeatureItemsDataWrapper>() {
                });
        // A failed load, or one without content, returns before the delete is queued, so the
        // widget keeps showing the last good items.
        if (featured == null || featured.getContent() == null) {
            return;
        }

        // Delete all, then insert each item, in one batch (one transaction in the provider).
        Uri uri = DatabaseHelper$FeaturedItem.getContentUri();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The delete is queued first so the inserts land in an emptied table; an empty content
        // list therefore leaves the table empty.
        operations.add(ContentProviderOperation.newDelete(uri).build());
        // Each item becomes one row, inserted in the order the response lists them.
        for (GenericContentArrayModel item : featured.getContent()) {
            // url is the item's link, which the widget's card opens in DetailActivity.
            operations.add(ContentProviderOperation.newInsert(uri)
                    .withValue(DatabaseHelper$FeaturedItem.FEATURED_ID, item.getId())
                    .withValue(DatabaseHelper$FeaturedItem.NAME, item.getName())
                    .withValue(DatabaseHelper$FeaturedItem.DESCRIPTION, item.getDescription())
                    .withValue(DatabaseHelper$FeaturedItem.TYPE, item.getType())
                    .withValue(DatabaseHelper$FeaturedItem.IMAGE_URL, item.getImageUrl())
                    .withValue(DatabaseHelper$FeaturedItem.URL, item.getUri())
                    .build());
        }

        try {
            // Failures are only printed; the next intent tries again with freshly loaded data.
            getContentResolver().applyBatch(WidgetContentProvider.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
