/*
 * Stand-in for the video platform SDK (outside code that no registry serves): a camera channel
 * to fetch. See README.md, "Stand-ins".
 */
package client;

public abstract class InputVideo extends ClientRes {
    public enum Resolution {
        CIF(352, 288), QVGA(320, 240), D1_DEVIDE3(240, 192), QCIF(176, 144);

        public final int width;
        public final int height;

        Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum TranscodeProfile {
        baseline
    }

    public String puid;
    public String resIdx;
    RequestStreamParam param;

    public void setReqestStreamParam(RequestStreamParam param) {
        this.param = param;
    }

    /** The stand-in makes the same pictures for every profile. */
    public void setProfile(TranscodeProfile profile) {
    }
}
