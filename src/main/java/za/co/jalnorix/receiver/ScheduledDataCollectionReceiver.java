/*
 * A receiver that alarms trigger, which only starts the data collection service; all the actual
 * work happens in that service.
 */
package za.co.jalnorix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.co.jalnorix.service.CollectivDataCollectionService;

/**
 * Receiver used by {@link za.co.jalnorix.service.CollectivDataCollectionService} Alarms to trigger the
 * {@link za.co.jalnorix.service.CollectivDataCollectionService} to send data.
 */
public class ScheduledDataCollectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // This runs on each alarm delivery and ignores the intent's contents.
        CollectivDataCollectionService.startDataCollectionService(context);
    }
}
