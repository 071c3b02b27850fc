/*
 * Builds an image URL by appending a resize path segment to a base URL. from starts a Builder,
 * resize optionally records the geometry, and build joins the two.
 */
package za.co.jalnorix.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class Magickly {

    public static Builder from(String url) {
        return new Builder(url);
    }

    public static class Builder {
        private static final String GEOMETRY = "resize";
        private String mImageUrl;
        private String mGeometry;

        private Builder() {

        }

        Builder(String imageUrl) {
            mImageUrl = imageUrl;
        }

        private String getParam(String key, String val) throws UnsupportedEncodingException {
            return String.format(Locale.US, "%s=%s",
                    URLEncoder.encode(key, "UTF-8"),
                    URLEncoder.encode(val, "UTF-8")
            );
        }

        public String build() {
            try {
                StringBuilder sb = new StringBuilder(mImageUrl);

                // For example, base "base/x.jpg" with resize("100x100") gives
                // "base/x.jpg/resize/100x100". Without resize, the base URL comes back unchanged.
                // The geometry is inserted as given, not URL-encoded.
                if (mGeometry != null) {
                    sb.append("/");
                    sb.append(String.format("%s/%s", GEOMETRY, mGeometry));
                }

                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public Builder resize(String geometry) {
            mGeometry = geometry;
            return this;
        }

    }
}
