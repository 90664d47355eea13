/*
 * Stand-in for the kSOAP2 library (not served by any registry here): posts a SOAP 1.1 envelope
 * over HTTP and reads the first result out of the reply; a SOAP fault comes back as an
 * IOException. See README.md, "Stand-ins".
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;

    /** Kept for callers; this client keeps no copy of the exchanged text. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try {
                // Only the first result's text goes into bodyIn, as a SoapPrimitive, or null when
                // there is none. A result that holds nested elements is flattened to the text of
                // all of them. kSOAP2 instead parses the whole method response into a SoapObject,
                // and getResponse picks its first property from that.
                envelope.bodyIn = parse(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Reads Envelope/Body/MethodResponse/FirstResult; throws on a Fault. */
    private static Object parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        int bodyDepth = -1;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = localName(parser.getName());
            if (bodyDepth < 0) {
                if (name.equals("Body")) {
                    bodyDepth = parser.getDepth();
                }
            } else if (name.equals("Fault")) {
                // The fault arrives as a plain IOException whose message carries only the
                // faultstring. kSOAP2 throws a SoapFault, an IOException subclass that also keeps
                // the faultcode and detail.
                throw new IOException("SOAP fault: " + faultString(parser));
            } else if (parser.getDepth() == bodyDepth + 2) {
                return new SoapPrimitive(null, name, text(parser));
            }
        }
        if (bodyDepth < 0) {
            throw new XmlPullParserException("no SOAP body in the reply");
        }
        return null;
    }

    private static String faultString(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        for (int event = parser.next(); !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)
                && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && localName(parser.getName()).equals("faultstring")) {
                return text(parser);
            }
        }
        return "";
    }

    /** All text inside the current element. */
    private static String text(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        StringBuilder sb = new StringBuilder();
        for (int event = parser.next(); !(event == XmlPullParser.END_TAG && parser.getDepth() == depth);
                event = parser.next()) {
            if (event == XmlPullParser.TEXT) {
                sb.append(parser.getText());
            }
        }
        return sb.toString();
    }

    private static String localName(String name) {
        return name.substring(name.indexOf(':') + 1);
    }
}
