/*
 * Stand-in for the platform's native ffmpeg decoder, which gives RGB_565 pictures (outside code
 * that no registry serves). See CRVideoDecoder and README.md, "Stand-ins".
 */
package libs;

public class VideoDecoder extends CRVideoDecoder {
    public class DecodeParam {
        public byte[] buffer;
        public int offset;
        public int length;
        public byte keyFrm;
        public byte[] imgRGB;
        public int imgWidth;
        public int imgHeight;
    }

    public int decoder_decode(DecodeParam param) {
        if (!fits(param.buffer, param.offset, param.length, param.imgRGB, 2)) {
            return ERROR_BITSTREAM;
        }
        int w = width(param.buffer, param.offset);
        int h = height(param.buffer, param.offset);
        int argb = colour(param.buffer, param.offset);
        int rgb565 = (argb >> 8 & 0xf800) | (argb >> 5 & 0x07e0) | (argb >> 3 & 0x001f);
        for (int i = 0; i < w * h * 2; i += 2) {
            param.imgRGB[i] = (byte) rgb565;
            param.imgRGB[i + 1] = (byte) (rgb565 >> 8);
        }
        param.imgWidth = w;
        param.imgHeight = h;
        return 0;
    }
}
