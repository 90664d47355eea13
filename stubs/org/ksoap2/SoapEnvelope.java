/*
 * Stand-in for the kSOAP2 library (not served by any registry here): a small SOAP 1.1 client,
 * only the members the app calls. See README.md, "Stand-ins".
 */
package org.ksoap2;

/** A SOAP envelope: what goes out in the request body and what came back in the reply. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request body: a SoapObject naming the method and its parameters. */
    public Object bodyOut;

    /** The first element inside the reply's method response, or null before a call. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}
