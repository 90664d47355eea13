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

    /** One pixel of the given ARGB colour in this decoder's output format. */
    abstract byte[] pixel(int argb);

    /**
     * Fills out with the coded picture in buffer, in this decoder's pixel format: its width and
     * height, or null when the picture is malformed or does not fit out.
     */
    int[] paint(byte[] buffer, int offset, int length, byte[] out) {
        if (buffer == null || out == null || length < 8 || offset < 0 || offset > buffer.length - length) {
            return null;
        }
        int w = (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8;
        int h = (buffer[offset + 2] & 0xff) | (buffer[offset + 3] & 0xff) << 8;
        int argb = (buffer[offset + 4] & 0xff) | (buffer[offset + 5] & 0xff) << 8
                | (buffer[offset + 6] & 0xff) << 16 | (buffer[offset + 7] & 0xff) << 24;
        byte[] pixel = pixel(argb);
        if (w <= 0 || h <= 0 || (long) w * h * pixel.length > out.length) {
            return null;
        }
        for (int i = 0; i < w * h * pixel.length; i++) {
            out[i] = pixel[i % pixel.length];
        }
        return new int[] { w, h };
    }
}
