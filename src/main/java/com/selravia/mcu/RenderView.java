/*
 * Decodes and shows one live H.264 stream on a surface. rendOneCamera and rend each create a
 * RealtimeDecoder and pair it with a StreamFetcher whose callbacks push every fetched frame or
 * error into the decoder. They then start the decoder on its own thread, which starts the fetcher
 * thread. Request parameters come from Client's static defaults. Decode errors return through
 * onDecodeError to the RenderCallback set with setCallback, and stopRend closes decoder and
 * fetcher together.
 */
package com.selravia.mcu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.VideoDecodeShell;

import client.ClientRes;
import client.FrameProccessCallback;
import client.InputVideo;
import client.StreamFetcher;

import java.nio.ByteBuffer;

import junit.framework.Assert;

public class RenderView extends SDKRenderSurfaceView {
	public static final String tag = "RealtimeRenderView";

	public interface RenderCallback extends StreamFetcher.StatusCallback {
		/**
		 * Named results 0, 1 and 2 for onRendError.
		 */
		public final static int QUIT = 0;
		public final static int SUSPEND = QUIT + 1;
		public final static int CONTINUE = QUIT + 2;

		/**
		 * rend not start
		 */
		public int onRendError(RenderView view, int errorCode);
	}

	class SDKInputVideo extends InputVideo {
		@Override
		public String puid() {
			return puid;
		}
	}

	class RealtimeDecoder extends VideoDecodeShell {

		public RealtimeDecoder(int version, int type) {
			super(version, type);
		}

		/**
		 * SerialVersionUID for VIdeoDecodeShell.class
		 */
		private static final long serialVersionUID = 4083121729222303672L;
		private StreamFetcher fetcher;

		public void setStreamFetcher(StreamFetcher fetcher) {
			this.fetcher = fetcher;
		}

		@Override
		public void run() {
			// Without a fetcher there is no data, so the thread returns before starting the decode
			// loop.
			if (fetcher == null) return;

			synchronized (fetcher) {
				new Thread(fetcher).start();
			}
			super.run();
		}

		@Override
		public void close() {
			// The shell is closed first, then the fetcher under its lock, and the reference is
			// cleared so a second close skips it.
			super.close();

			if (fetcher != null) {
				synchronized (fetcher) {
					fetcher.close();
					fetcher = null;
				}
			}
		}

	}

	protected RealtimeDecoder decoder;
	protected RenderCallback callback;

	public RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RenderView(Context context) {
		super(context);
	}

	@Override
	public void stopRend() {
		// The callback is cleared before closing, so any decode error raised during shutdown gets
		// SUSPEND instead of reaching the old callback.
		callback = null;

		if (decoder != null) {
			decoder.close();
			decoder = null;
		}
		super.stopRend();
	}

	@Override
	public int onDecodeError(VideoDecodeShell decoder, int errorCode) {
		return callback == null ? VideoDecodeShell.VideoDecodeCallback.SUSPEND : callback.onRendError(this, errorCode);
	}

	/**
	 * @param puid
	 * @param resIdx
	 * @return status code
	 */
	public int rendOneCamera(String puid, String resIdx) {
		// Unlike rend, this replaces a running decoder rather than requiring none. A failed create
		// closes the new decoder and returns its nonzero code, leaving the view without a decoder.
		if (decoder != null) decoder.close();
		decoder = new RealtimeDecoder(VideoDecodeShell.VERSION_COMMON, VideoDecodeShell.TYPE_H264);
		int nRet = decoder.create();
		if (nRet != 0) {
			decoder.close();
			decoder = null;
			return nRet;
		}

		InputVideo iv = new SDKInputVideo();
		// Parameters are copied from Client's static fields now, so later Client setters affect
		// only the next request.
		setReqestStreamParam(iv);
		iv.puid = puid;
		iv.resIdx = resIdx;
		StreamFetcher sf = new StreamFetcher(new FrameProccessCallback() {

			public void seeError(ClientRes res, int errCode) {
				decoder.onErrorFetched(res, errCode);
			}

			public int onFrameDataFetched(ClientRes res, ByteBuffer framedata) {
				int type = ClientRes.getStreamType(framedata);
				long tmStamp = ClientRes.getTimeStamp(framedata);
				// The decoder gets the backing array with the buffer's position and remaining
				// count, so only the unread part is passed; for example, position 16 and 1024
				// remaining means bytes 16 to 1039.
				int offset = framedata.position();
				int length = framedata.remaining();
				decoder.onFrameFetched(res, type, tmStamp, framedata.array(), offset, length);
				return 0;
			}

			public boolean onEndflagFetched(ClientRes res) {
				// A live stream is not expected to end; reaching this fails the junit assertion
				// with AssertionFailedError.
				Assert.assertTrue(false);
				return false;
			}

		}, iv);
		// The fetcher keeps the callback held at this moment; a later setCallback does not reach
		// it, so set the callback before starting.
		sf.setStatusCallback(callback);

		decoder.setStreamFetcher(sf);
		decoder.setCallback(this);

		new Thread(decoder).start();
		// 0 only means the threads were started; later failures arrive through the callbacks.
		return 0;
	}

	private void setReqestStreamParam(InputVideo iv) {
		ClientRes.RequestStreamParam rsp = iv.new RequestStreamParam();
		rsp.resolution = fromIResolution(Client.resolution);
		rsp.bps = Client.bps;
		rsp.fps = Client.fps;
		rsp.encodeAlg = Client.alg;
		rsp.p2pMode = false;
		rsp.streamType = Client.isTranscode ? "TRANSCODE" : "REALTIME";
		iv.setReqestStreamParam(rsp);
	}

	private InputVideo.Resolution fromIResolution(IResolution resolution) {
		// Only the four listed constants are mapped; any other returns null.
		InputVideo.Resolution resolution1 = null;
		switch (resolution) {
		case CIF:
			resolution1 = InputVideo.Resolution.CIF;
			break;
		case QVGA:
			resolution1 = InputVideo.Resolution.QVGA;
			break;
		case ONE_THIRD_D1:
			resolution1 = InputVideo.Resolution.D1_DEVIDE3;
			break;
		case QCIF:
			resolution1 = InputVideo.Resolution.QCIF;
			break;
		}
		return resolution1;
	}

	/**
	 * @param iv
	 *            prepared for request
	 * @return status code
	 */
	public int rend(InputVideo iv) {
		// Requires that no decoder exists: call stopRend first, or the junit assertion fails.
		Assert.assertNull(decoder);
		iv.setProfile(InputVideo.TranscodeProfile.baseline);
		decoder = new RealtimeDecoder(VideoDecodeShell.VERSION_COMMON, VideoDecodeShell.TYPE_H264);
		int nRet = decoder.create();
		if (nRet != 0) {
			decoder.close();
			decoder = null;
			return nRet;
		}

		setReqestStreamParam(iv);
		StreamFetcher sf = new StreamFetcher(new FrameProccessCallback() {

			public void seeError(ClientRes res, int errCode) {
				decoder.onErrorFetched(res, errCode);
			}

			public int onFrameDataFetched(ClientRes res, ByteBuffer framedata) {
				int type = ClientRes.getStreamType(framedata);
				long tmStamp = ClientRes.getTimeStamp(framedata);
				int offset = framedata.position();
				int length = framedata.remaining();
				decoder.onFrameFetched(res, type, tmStamp, framedata.array(), offset, length);
				return 0;
			}

			public boolean onEndflagFetched(ClientRes res) {
				Assert.assertTrue(false);
				return false;
			}

		}, iv);
		sf.setStatusCallback(callback);

		decoder.setStreamFetcher(sf);
		decoder.setCallback(this);

		new Thread(decoder).start();
		return 0;
	}

	@Override
	public boolean isRending() {
		return decoder != null && decoder.isActive();
	}

	public void setCallback(RenderCallback callback) {
		this.callback = callback;
	}
}
