// Stand-in written for this project, replacing ksoap2-android (not available here).
// It has only the members the apps' SeldetoServices classes use, plus what the transport needs.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault returned by the server. The message is the faultstring. */
public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // Never empty here, unlike ksoap2, whose message is just the faultstring.
        super(faultstring != null && faultstring.length() > 0
                ? faultstring
                : "SOAP fault" + (faultcode != null ? " " + faultcode : ""));
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
