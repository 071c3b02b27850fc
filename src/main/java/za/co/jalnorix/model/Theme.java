/*
 * Groups a string id with two ints, a name and a theme id, all given to the constructor; each can
 * be replaced later through its setter.
 */
package za.co.jalnorix.model;

public class Theme {
    private String mId;
    private int mName;
    private int mThemeId;

    public Theme(String id, int name, int themeId) {
        this.mId = id;
        this.mName = name;
        this.mThemeId = themeId;
    }

    public String getId() {
        return mId;
    }

    public int getName() {
        return mName;
    }

    public int getThemeId() {
        return mThemeId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setName(int name) {
        this.mName = name;
    }

    public void setThemeId(int themeId) {
        this.mThemeId = themeId;
    }
}
