/*
 * Writes Joda DateTime values for Jackson. A missing or epoch-zero date becomes JSON null; any
 * other date follows the mapper's timestamp setting.
 */
package za.co.jalnorix;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import org.joda.time.DateTime;

public class NullDateSerializer extends StdSerializer<DateTime> {

    public NullDateSerializer() {
        super(DateTime.class);
    }

    @Override
    public void serialize(DateTime dateTime, JsonGenerator json, SerializerProvider provider) throws IOException {
        if (dateTime == null || dateTime.getMillis() == 0) json.writeObject(null);
        else {
            // With WRITE_DATES_AS_TIMESTAMPS on, 1000 milliseconds past the epoch is written as
            // the number 1000. Otherwise DateTime.toString writes it as ISO-8601 text.
            if (provider.isEnabled(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)) json.writeNumber(dateTime.getMillis());
            else json.writeString(dateTime.toString());
        }
    }
}
