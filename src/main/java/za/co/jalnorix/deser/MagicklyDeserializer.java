package za.co.jalnorix.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Extracts the value of the "src" query parameter from a URL string.
 * <p/>
 * Falls back to the raw text when the parameter is missing or the URL cannot be parsed.
 */
public class MagicklyDeserializer extends JsonDeserializer<String> {

    /**
     * Only the first "src" parameter counts, matched in any case; its value comes back decoded as
     * UTF-8.
     */
    @Override
    public String deserialize(JsonParser parser, DeserializationContext context) throws IOException {

        String text = parser.getText();
        String src = null;

        try {
            List<NameValuePair> list = URLEncodedUtils.parse(new URI(text), "UTF-8");
            Iterator<NameValuePair> it = list.iterator();
            while (it.hasNext()) {
                NameValuePair pair = it.next();
                if (pair.getName().equalsIgnoreCase("src")) {
                    src = pair.getValue();
                    break;
                }
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            e.printStackTrace();
        }


        // Text that cannot be parsed, or has no "src" parameter, is returned unchanged.
        return src == null ? text : src;
    }


}
