// Stand-in written for this project, replacing ksoap2-android (not available here).
// It has only the members the apps' SeldetoServices classes use, plus what the transport needs.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/** Envelope whose bodies are SoapObjects. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * Recorded only. Requests are always written in the .NET style: parameters in the
     * operation's namespace, without xsi:type attributes.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first property of the reply element (a SoapObject or a String), or null when there
     * is no reply or it has no properties. Rethrows the fault if the reply was a SOAP Fault.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        // Returns only the first of several properties; ksoap2 returns a Vector of them all.
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }
}
