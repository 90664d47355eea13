/*
 * Stand-in for the platform's native H.264 decoder (outside code that no registry serves).
 * See CRVideoDecoder and README.md, "Stand-ins".
 */
package libs;

public class H264Decoder extends CRVideoDecoder6 {
}
