/*
 * Stand-in for the platform's native decoder interface that gives ARGB_8888 pictures (outside
 * code that no registry serves). See CRVideoDecoder and README.md, "Stand-ins".
 */
package libs;

import util.Size;

public abstract class CRVideoDecoder6 extends CRVideoDecoder {
    public class DecodeParam {
        public byte[] buffer;
        public int offset;
        public int length;
        public byte[] imgRGB;
        public Size size;
    }

    public int decoder_decode(DecodeParam param) {
        int[] size = paint(param.buffer, param.offset, param.length, param.imgRGB);
        if (size == null) {
            return ERROR_BITSTREAM;
        }
        param.size.set(size[0], size[1]);
        return 0;
    }

    /** Bitmap.copyPixelsFromBuffer reads ARGB_8888 as R, G, B, A bytes. */
    @Override
    byte[] pixel(int argb) {
        return new byte[] { (byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24) };
    }
}
