/*
 * Stand-in for the platform's native video decoders (outside code that no registry serves):
 * no codec is run. A coded picture here is its width and height (two bytes each, low byte
 * first) and one ARGB colour; decoding fills a picture of that size with that colour.
 * See README.md, "Stand-ins".
 */
package libs;

public abstract class CRVideoDecoder {
    /** The picture is malformed or does not fit the output buffer. */
    public static final int ERROR_BITSTREAM = -1;

    public int decoder_create(Object param) {
        return 0;
    }

    public void decoder_close() {
    }

    static int width(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8;
    }

    static int height(byte[] b, int offset) {
        return width(b, offset + 2);
    }

    static int colour(byte[] b, int offset) {
        return (b[offset + 4] & 0xff) | (b[offset + 5] & 0xff) << 8 | (b[offset + 6] & 0xff) << 16
                | (b[offset + 7] & 0xff) << 24;
    }

    /** Whether a picture of bytesPerPixel can be read from buffer and written into out. */
    static boolean fits(byte[] buffer, int offset, int length, byte[] out, int bytesPerPixel) {
        if (buffer == null || out == null || length < 8 || offset < 0 || offset > buffer.length - length) {
            return false;
        }
        long pixels = (long) width(buffer, offset) * height(buffer, offset);
        return pixels > 0 && pixels * bytesPerPixel <= out.length;
    }
}
