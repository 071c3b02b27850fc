/*
 * Pairs tab text given at construction with an int menu icon that stays 0 until setMenuIcon is
 * called.
 */
package za.co.jalnorix.model;

public class TabSelectionRowItem {
    private String mTabText;
    private int mMenuIcon;

    public TabSelectionRowItem(String tabText) {
        this.mTabText = tabText;
    }

    public int getMenuIcon() {
        return mMenuIcon;
    }

    public String getTabText() {
        return mTabText;
    }

    public void setMenuIcon(int mMenuIcon) {
        this.mMenuIcon = mMenuIcon;
    }

    public void setTabText(String mTabText) {
        this.mTabText = mTabText;
    }
}
