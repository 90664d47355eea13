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
        if (!fits(param.buffer, param.offset, param.length, param.imgRGB, 4)) {
            return ERROR_BITSTREAM;
        }
        int w = width(param.buffer, param.offset);
        int h = height(param.buffer, param.offset);
        int argb = colour(param.buffer, param.offset);
        // Bitmap.copyPixelsFromBuffer reads ARGB_8888 as R, G, B, A bytes.
        for (int i = 0; i < w * h * 4; i += 4) {
            param.imgRGB[i] = (byte) (argb >> 16);
            param.imgRGB[i + 1] = (byte) (argb >> 8);
            param.imgRGB[i + 2] = (byte) argb;
            param.imgRGB[i + 3] = (byte) (argb >>> 24);
        }
        param.size.set(w, h);
        return 0;
    }
}
