/*
 * Plain holder for four strings: a display name, a profile URL, a cover image and an image. It has
 * no Jackson annotations and no constructor arguments, so every field is null until its setter
 * runs.
 */
package za.co.jalnorix.model;

public class Profile {
    private String mDisplayName;
    private String mProfileUrl;
    private String mCoverImage;
    private String mImage;

    public String getCoverImage() {
        return mCoverImage;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getImage() {
        return mImage;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }

    public void setCoverImage(String mCoverImage) {
        this.mCoverImage = mCoverImage;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setProfileUrl(String mProfileUrl) {
        this.mProfileUrl = mProfileUrl;
    }
}
