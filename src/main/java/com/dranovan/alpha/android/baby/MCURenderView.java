/*
 * Extends the SDK RenderView only to add seeError, which shows the given error code in a toast.
 */
package com.dranovan.alpha.android.baby;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.selravia.mcu.RenderView;

public class MCURenderView extends RenderView {

    public MCURenderView(Context context) {
        super(context);
    }

    public MCURenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MCURenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posts to the view's message queue, so the toast is shown on the UI thread even when this is
     * called from a worker thread.
     */
    public void seeError(final int errorCode) {
        post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), "观看视频出错， 错误码：" + errorCode, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
