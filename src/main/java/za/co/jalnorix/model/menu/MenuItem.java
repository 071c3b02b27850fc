/*
 * Holds the int title and icon values for one menu entry. Both can be replaced after construction
 * through the setters.
 */
package za.co.jalnorix.model.menu;

public class MenuItem {

    private int mIconResource;
    private int mTitleResource;

    /**
     * Arguments come title first, then icon, which is the reverse of the field order.
     */
    public MenuItem(int title, int icon) {
        mTitleResource = title;
        mIconResource = icon;
    }

    public int getIconResource() { return mIconResource; }

    public int getTitleResource() {
        return mTitleResource;
    }

    public void setIconResource(int iconResource) {
        mIconResource = iconResource;
    }

    public void setTitleResource(int titleResource) {
        mTitleResource = titleResource;
    }
}
