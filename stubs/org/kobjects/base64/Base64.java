/*
 * Stand-in for kObjects' Base64 (not served by any registry here); hands on to java.util.Base64.
 * See README.md, "Stand-ins".
 */
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
