/*
 * Lists the three notification event kinds that sendPushNotificationEvent accepts.
 */
package za.co.jalnorix.network;

public enum EventType {
    Received, Opened, Dismissed
}
