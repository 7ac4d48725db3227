// Stand-in written for this project, replacing ksoap2-android (not available here).
// It has only the members the apps' SeldetoServices classes use, plus what the transport needs.
package org.ksoap2;

/**
 * Holds the outgoing and incoming bodies of one SOAP exchange. The transport always speaks
 * SOAP 1.1; the version number is only recorded.
 */
public class SoapEnvelope {
    /** SOAP 1.1. Any other number is accepted and treated the same way. */
    public static final int VER11 = 110;

    public final int version;

    /** The request object, written into the SOAP Body by the transport. */
    public Object bodyOut;

    /** The parsed reply: the first element of the SOAP Body, or a {@link SoapFault}. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
