/*
 * Exercises VideoDecodeShell directly. packet builds a minimal platform packet, data2CommonFrame
 * and data2FfmpegFrame parse it, and onFrameFetched queues it. A thread running the shell then
 * decodes the queue and reports each picture or error to a Recorder. Tests cover bounds checks,
 * frame dropping when the queue overflows, and skipped pictures alongside decoder errors.
 */
package com.dranovan.alpha.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.VideoDecodeShell;

import c7.Frame;
import libs.H264Decoder;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DecodeShellTest extends AppTest {

    /** A packet as the platform sends it: 48 header bytes, then a plain picture. */
    static byte[] packet(int width, int height, boolean key, int pictureWidth) {
        // 56 bytes in all: the 48-byte header, then an 8-byte picture.
        ByteBuffer b = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
        // The first test reads offset 16 back as the key-frame flag and offset 36 as alg 9.
        b.put(0, (byte) 1).put(16, (byte) (key ? 1 : 0)).put(36, (byte) 9);
        // The header's width and height are little-endian shorts at offsets 20 and 22.
        b.putShort(20, (short) width).putShort(22, (short) height);
        // The picture carries its own width and height, then four more bytes. A pictureWidth
        // different from the header width makes a malformed picture.
        b.putShort(48, (short) pictureWidth).putShort(50, (short) height).putInt(52, 0xff808080);
        return b.array();
    }

    /** Records what the decode thread hands out; answers errors with QUIT. */
    static class Recorder implements VideoDecodeShell.VideoDecodeCallback {
        /**
         * Copy-on-write lists are used because the decode thread adds entries while the test
         * thread reads them.
         */
        final List<Integer> widths = new CopyOnWriteArrayList<Integer>();
        final List<Integer> errors = new CopyOnWriteArrayList<Integer>();

        public int onBitmapFetched(VideoDecodeShell shell, Bitmap bitmap) {
            widths.add(bitmap.getWidth());
            return CONTINUE;
        }

        public int onDecodeError(VideoDecodeShell shell, int code) {
            errors.add(code);
            return QUIT;
        }
    }

    private static void pump(VideoDecodeShell shell, int n, byte[] packet) {
        // Queued with second argument 1, which the shell accepts (the first test shows 2 refused),
        // and timestamp n * 40.
        shell.onFrameFetched(null, 1, n * 40L, packet, 0, packet.length);
    }

    private static void until(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, for about 5 s.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    @Test
    public void packetsOutsideTheirBoundsGiveNoFrame() {
        byte[] p = packet(20, 10, true, 20);
        Frame common = VideoDecodeShell.data2CommonFrame(1, 7, p, 0, p.length);
        // The common form skips the full header: offset 48 and length 56 − 48 = 8.
        assertEquals(48, common.offset);
        assertEquals(8, common.length);
        assertEquals(20, common.width);
        assertEquals(10, common.height);
        assertEquals(9, common.alg);
        assertTrue(common.isKeyFrame());
        // 47 bytes is shorter than the header, and offset 9 plus length 48 is 57, past the 56-byte
        // array; a negative offset is refused as well.
        assertNull(VideoDecodeShell.data2CommonFrame(1, 7, p, 0, 47));
        assertNull(VideoDecodeShell.data2CommonFrame(1, 7, p, 9, 48));
        assertNull(VideoDecodeShell.data2CommonFrame(1, 7, p, -1, 48));

        Frame ffmpeg = VideoDecodeShell.data2FfmpegFrame(1, 7, p, 0, p.length);
        // The ffmpeg form starts at byte 20, so its length is 56 − 20 = 36. At 23 bytes the width
        // and height at 20–23 are incomplete, and a null buffer is refused.
        assertEquals(20, ffmpeg.offset);
        assertEquals(36, ffmpeg.length);
        assertEquals(20, ffmpeg.width);
        assertNull(VideoDecodeShell.data2FfmpegFrame(1, 7, p, 0, 23));
        assertNull(VideoDecodeShell.data2FfmpegFrame(1, 7, null, 0, 24));

        VideoDecodeShell shell = new VideoDecodeShell(VideoDecodeShell.VERSION_COMMON, VideoDecodeShell.TYPE_H264);
        // 0 means refused (second argument 2, or only 40 bytes, which is shorter than the header)
        // and 1 means queued.
        assertEquals(0, shell.onFrameFetched(null, 2, 0, p, 0, p.length));
        assertEquals(0, shell.onFrameFetched(null, 1, 0, p, 0, 40));
        assertEquals(1, shell.onFrameFetched(null, 1, 0, p, 0, p.length));
    }

    @Test
    public void overflowDropsFramesUpToTheNextKeyFrame() throws Exception {
        VideoDecodeShell shell = new VideoDecodeShell(VideoDecodeShell.VERSION_COMMON, VideoDecodeShell.TYPE_H264);
        Recorder recorder = new Recorder();
        shell.setCallback(recorder);
        // A capacity of 2, with six packets queued before the thread starts, forces overflow.
        shell.setDecoderCapacity(2);
        assertEquals(0, shell.create());
        for (int n = 0; n < 6; n++) {
            // Widths 10 to 15 identify the packets, and only 0 and 4 are key frames.
            pump(shell, n, packet(10 + n, 10, n == 0 || n == 4, 10 + n));
        }
        new Thread(shell).start();
        until("three pictures", () -> recorder.widths.size() == 3);
        // Only key frame 10 and the run from the next key frame, 14 then 15, are decoded; 11, 12
        // and 13 are dropped.
        assertEquals(List.of(10, 14, 15), recorder.widths);
        shell.close();
        assertFalse(shell.isActive());
    }

    @Test
    public void malformedPicturesAreSkippedAndDecoderErrorsReachTheCallback() throws Exception {
        VideoDecodeShell shell = new VideoDecodeShell(VideoDecodeShell.VERSION_COMMON, VideoDecodeShell.TYPE_H264) {
            {
                // The decoder reports error 7 when a picture's first byte, the low byte of
                // pictureWidth, is 99, and otherwise decodes normally.
                decoder = new H264Decoder() {
                    @Override
                    public int decoder_decode(DecodeParam param) {
                        return param.buffer[param.offset] == 99 ? 7 : super.decoder_decode(param);
                    }
                };
            }
        };
        Recorder recorder = new Recorder();
        shell.setCallback(recorder);
        // An error from the source reaches the callback at once, even before create.
        shell.onErrorFetched(null, 5);
        assertEquals(List.of(5), recorder.errors);

        shell.create();
        // This picture claims width 1000 inside a 10-wide header with only 8 bytes of data, and it
        // is skipped without any callback.
        pump(shell, 0, packet(10, 10, true, 1000));
        pump(shell, 1, packet(11, 10, true, 11));
        // A pictureWidth of 99 triggers the injected error 7.
        pump(shell, 2, packet(99, 10, false, 99));
        pump(shell, 3, packet(12, 10, false, 12));
        Thread decoding = new Thread(shell);
        decoding.start();
        // Recorder answers error 7 with QUIT, so the thread ends and packet 3 (width 12) is never
        // decoded.
        decoding.join(5000);
        assertFalse("QUIT ends the decode thread", shell.isActive());
        assertEquals(List.of(11), recorder.widths);
        assertEquals(List.of(5, 7), recorder.errors);
    }
}
