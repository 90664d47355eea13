package com.selravia.mcu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.VideoDecodeShell;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频显示面板：解码器每解出一帧，就把图片铺满整个面板画出来
 */
public abstract class SDKRenderSurfaceView extends SurfaceView implements VideoDecodeShell.VideoDecodeCallback {

	public SDKRenderSurfaceView(Context context) {
		super(context);
	}

	public SDKRenderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SDKRenderSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 停止显示，子类在此释放解码器 */
	public void stopRend() {
	}

	public abstract boolean isRending();

	@Override
	public int onBitmapFetched(VideoDecodeShell aShell, Bitmap bitmap) {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return CONTINUE;
		}
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		holder.unlockCanvasAndPost(canvas);
		return CONTINUE;
	}
}
