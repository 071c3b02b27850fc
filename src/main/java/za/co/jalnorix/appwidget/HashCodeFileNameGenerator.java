/*
 * Turns a string into a file name by writing its hash code in decimal.
 */
package za.co.jalnorix.appwidget;

class HashCodeFileNameGenerator {
    private final StackRemoteViewService service;

    HashCodeFileNameGenerator(StackRemoteViewService service) {
        this.service = service;
    }

    public String generate(String data) {
        return String.valueOf(data.hashCode());
    }
}
