// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (not served): a SOAP 1.1 envelope that writes its
// outgoing body object and reads the incoming body's first element.
package org.ksoap2;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /**
     * Writes Envelope and Body with bodyOut, a SoapObject, inside.
     */
    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        writeObject(xml, (SoapObject) bodyOut);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
    }

    private void writeObject(XmlSerializer xml, SoapObject object) throws IOException {
        xml.startTag(object.getNamespace(), object.getName());
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo property = object.getPropertyInfo(i);
            Object value = property.getValue();
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value);
            } else {
                xml.startTag(property.getNamespace(), property.getName());
                if (value != null) {
                    xml.text(value.toString());
                }
                xml.endTag(property.getNamespace(), property.getName());
            }
        }
        xml.endTag(object.getNamespace(), object.getName());
    }

    /**
     * Reads an Envelope (its Header skipped) and sets bodyIn to the Body's first element.
     */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        xml.nextTag();
        xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
        xml.nextTag();
        if (xml.getName().equals("Header") && ENV.equals(xml.getNamespace())) {
            // Header elements are skipped and kept nowhere, whereas ksoap2 reads them into
            // headerIn.
            skip(xml);
            xml.nextTag();
        }
        xml.require(XmlPullParser.START_TAG, ENV, "Body");
        xml.nextTag();
        bodyIn = xml.getEventType() == XmlPullParser.START_TAG ? readObject(xml) : null;
    }

    /**
     * Reads the element at the parser into a SoapObject.
     */
    private SoapObject readObject(XmlPullParser xml) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(xml.getNamespace(), xml.getName());
        readProperties(xml, object, xml.nextTag());
        return object;
    }

    /**
     * Adds each child element, from the one at the parser on, as a property: its text for a leaf,
     * a SoapObject of the same name for an element with children. Ends on the object's end tag.
     */
    private void readProperties(XmlPullParser xml, SoapObject object, int event)
            throws IOException, XmlPullParserException {
        while (event == XmlPullParser.START_TAG) {
            PropertyInfo property = new PropertyInfo();
            property.setNamespace(xml.getNamespace());
            property.setName(xml.getName());
            StringBuilder text = new StringBuilder();
            int next;
            while ((next = xml.next()) == XmlPullParser.TEXT) {
                text.append(xml.getText());
            }
            if (next == XmlPullParser.START_TAG) {
                SoapObject child = new SoapObject(property.getNamespace(), property.getName());
                readProperties(xml, child, next);
                property.setValue(child);
            } else {
                // Leaf text is stored as a plain String, whereas ksoap2's serialization envelope
                // gives a SoapPrimitive for such an element.
                property.setValue(text.toString());
            }
            xml.require(XmlPullParser.END_TAG, property.getNamespace(), property.getName());
            object.addProperty(property);
            event = xml.nextTag();
        }
        xml.require(XmlPullParser.END_TAG, object.getNamespace(), object.getName());
    }

    private void skip(XmlPullParser xml) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = xml.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", xml, null);
            }
        }
    }
}
