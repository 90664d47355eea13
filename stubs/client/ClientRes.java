/*
 * Stand-in for the video platform SDK (outside code that no registry serves): a resource on the
 * platform and the packet header it sends. See README.md, "Stand-ins".
 *
 * Packet layout (offsets from the packet's start): 0 stream type (1 = video), 4-7 time stamp in
 * ms (big-endian), 16 key-frame flag, 20-21 width and 22-23 height (low byte first), 36 coding
 * algorithm, 48 on the coded picture. The coded picture itself starts with its width and height
 * (low byte first) and then one ARGB colour.
 */
package client;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ClientRes {
    public static final int PACKET_HEADER = 48;

    /** How a stream is asked for. */
    public class RequestStreamParam {
        public InputVideo.Resolution resolution;
        public int bps;
        public int fps;
        public String encodeAlg;
        public boolean p2pMode;
        public String streamType;
    }

    public abstract String puid();

    public static int getStreamType(ByteBuffer packet) {
        return packet.get(packet.position());
    }

    public static long getTimeStamp(ByteBuffer packet) {
        return packet.duplicate().order(ByteOrder.BIG_ENDIAN).getInt(packet.position() + 4) & 0xffffffffL;
    }
}
