/*
 * Stand-in for the video platform SDK's frame type (outside code that no registry serves):
 * one coded video frame inside a received packet. See README.md, "Stand-ins".
 */
package c7;

public class Frame {
    public byte type;
    public byte[] data;
    public int offset;
    public int length;
    public byte keyFrmFlg;
    public long timeStamp;
    public byte alg;
    public int width;
    public int height;
    /** What decoding made of the frame (a Bitmap). */
    public Object objEx;

    public Frame(byte type, byte[] data, int offset, int length, byte keyFrmFlg, long timeStamp) {
        this.type = type;
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.keyFrmFlg = keyFrmFlg;
        this.timeStamp = timeStamp;
    }

    public boolean isKeyFrame() {
        return keyFrmFlg != 0;
    }
}
