/*
 * Stand-in for the platform's native MPEG-4 decoder (outside code that no registry serves).
 * See CRVideoDecoder and README.md, "Stand-ins".
 */
package libs;

public class Mpeg4Decoder extends CRVideoDecoder6 {
}
