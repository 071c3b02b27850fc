// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (not served): the
// envelope that carries a SoapObject out and reads the answer into one.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
