/*
 * Stand-in for the kSOAP2 library (not served by any registry here): writes the request
 * envelope in the document/literal form a .NET service reads, and hands back the reply's result.
 * See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept for callers; requests are always written in the document/literal form .NET services read. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first result of the reply, or null when the method returned nothing. */
    public Object getResponse() {
        return bodyIn;
    }

    /** The request as XML text. */
    public String toXml() {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        sb.append('<').append(call.name).append(" xmlns=\"").append(escape(call.namespace)).append("\">");
        for (String[] p : call.properties) {
            sb.append('<').append(p[0]).append('>');
            if (p[1] != null) {
                sb.append(escape(p[1]));
            }
            sb.append("</").append(p[0]).append('>');
        }
        sb.append("</").append(call.name).append('>');
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
