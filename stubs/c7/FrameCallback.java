/*
 * Stand-in for the video platform SDK (outside code that no registry serves): what receives
 * fetched frame data and errors. See README.md, "Stand-ins".
 */
package c7;

public interface FrameCallback {
    int onFrameFetched(Object obj, int type, long tmStamp, byte[] frmData, int offset, int length);

    void onErrorFetched(Object obj, int errno);
}
