/*
 * A View that draws the newest decoded frame stretched over its whole area. The decode thread
 * stores each bitmap and posts an invalidate, and onDraw paints whichever frame is current.
 * stopRend clears the frame, so the next draw is blank. Subclasses supply isRending.
 */
package com.selravia.mcu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.VideoDecodeShell;
import android.view.View;

/**
 * 视频显示面板：解码器每解出一帧，就把这帧图片铺满整个面板画出来
 */
public abstract class SDKRenderSurfaceView extends View implements VideoDecodeShell.VideoDecodeCallback {

	/** 最近解出的一帧 */
	private volatile Bitmap frame;

	public SDKRenderSurfaceView(Context context) {
		super(context);
	}

	public SDKRenderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SDKRenderSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 停止显示并清空画面，子类在此释放解码器 */
	public void stopRend() {
		frame = null;
		// postInvalidate may be called from any thread, so both stopRend and the decode callback
		// can request a redraw.
		postInvalidate();
	}

	public abstract boolean isRending();

	/** 在解码线程中回调 */
	@Override
	public int onBitmapFetched(VideoDecodeShell aShell, Bitmap bitmap) {
		frame = bitmap;
		postInvalidate();
		// Returning CONTINUE keeps the decode loop running, while QUIT would end it.
		return CONTINUE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reading the volatile field once into a local means a null set by another thread after
		// the check cannot reach drawBitmap.
		Bitmap shown = frame;
		if (shown != null) {
			// A null source rect draws the whole bitmap into the view's bounds without keeping the
			// aspect ratio, so a 64x48 frame in a 200x200 view is stretched.
			canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
