/*
 * Stand-in for the kSOAP2 library (not served by any registry here): a SOAP method call with
 * its parameters, in the order they were added. See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String[]> properties = new ArrayList<String[]>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.add(new String[] { name, value == null ? null : value.toString() });
        return this;
    }
}
