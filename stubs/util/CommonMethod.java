/*
 * Stand-in for the video platform SDK's helpers (outside code that no registry serves).
 * See README.md, "Stand-ins".
 */
package util;

import java.io.File;
import java.net.URLConnection;

public class CommonMethod {

    /** Two bytes at offset as an unsigned 16-bit number, low byte first when littleEndian. */
    public static int bytesToShort(byte[] b, int offset, boolean littleEndian) {
        int first = b[offset] & 0xff;
        int second = b[offset + 1] & 0xff;
        return littleEndian ? (second << 8) | first : (first << 8) | second;
    }

    /** The MIME type for the file's name, or the wildcard type when the extension is unknown. */
    public static String getMIMEType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "*/*" : type;
    }
}
