/*
 * Two UI callbacks: a usage request and a layout change given as an int.
 */
package za.co.jalnorix.interfaces;

public interface AlwaysOnUIListener {
    void onGetUsage();
    void onLayoutChange(int layout);
}
