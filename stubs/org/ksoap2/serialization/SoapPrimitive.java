/*
 * Stand-in for the kSOAP2 library (not served by any registry here): a simple typed value, sent
 * as its text and read back from a reply. See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
