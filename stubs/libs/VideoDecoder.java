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
        int[] size = paint(param.buffer, param.offset, param.length, param.imgRGB);
        if (size == null) {
            return ERROR_BITSTREAM;
        }
        param.imgWidth = size[0];
        param.imgHeight = size[1];
        return 0;
    }

    /** RGB_565, low byte first. */
    @Override
    byte[] pixel(int argb) {
        int rgb565 = (argb >> 8 & 0xf800) | (argb >> 5 & 0x07e0) | (argb >> 3 & 0x001f);
        return new byte[] { (byte) rgb565, (byte) (rgb565 >> 8) };
    }
}
