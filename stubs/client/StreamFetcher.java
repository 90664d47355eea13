/*
 * Stand-in for the video platform SDK's stream fetcher (outside code that no registry serves):
 * no camera is reached; it makes a stream of packets laid out as ClientRes describes, 25 a
 * second, every tenth a key frame, each picture a plain colour of the requested size, until
 * close(). See README.md, "Stand-ins".
 */
package client;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StreamFetcher implements Runnable {
    public interface StatusCallback {
    }

    private static final int FRAME_MS = 40;
    private static final int PICTURE = 8;

    private final FrameProccessCallback callback;
    private final InputVideo input;
    private volatile boolean closed;

    public StreamFetcher(FrameProccessCallback callback, InputVideo input) {
        this.callback = callback;
        this.input = input;
    }

    /** The stand-in has no connection statuses to report. */
    public void setStatusCallback(StatusCallback statusCallback) {
    }

    public void close() {
        closed = true;
    }

    @Override
    public void run() {
        InputVideo.Resolution res = input.param == null || input.param.resolution == null
                ? InputVideo.Resolution.CIF : input.param.resolution;
        for (int n = 0; !closed; n++) {
            callback.onFrameDataFetched(input, packet(n, res.width, res.height));
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static ByteBuffer packet(int n, int width, int height) {
        ByteBuffer b = ByteBuffer.allocate(ClientRes.PACKET_HEADER + PICTURE);
        b.put(0, (byte) 1);
        b.putInt(4, n * FRAME_MS);
        b.put(16, (byte) (n % 10 == 0 ? 1 : 0));
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(20, (short) width).putShort(22, (short) height);
        b.putShort(ClientRes.PACKET_HEADER, (short) width).putShort(ClientRes.PACKET_HEADER + 2, (short) height);
        int grey = 64 + (n * 4) % 128;
        b.putInt(ClientRes.PACKET_HEADER + 4, 0xff000000 | grey << 16 | grey << 8 | grey);
        return b;
    }
}
