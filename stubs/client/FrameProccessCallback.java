/*
 * Stand-in for the video platform SDK (outside code that no registry serves): what a
 * StreamFetcher hands its packets to. See README.md, "Stand-ins".
 */
package client;

import java.nio.ByteBuffer;

public interface FrameProccessCallback {
    void seeError(ClientRes res, int errCode);

    int onFrameDataFetched(ClientRes res, ByteBuffer framedata);

    boolean onEndflagFetched(ClientRes res);
}
