/*
 * Decodes video frames into Bitmaps, either one at a time through decodeFrame or on a worker
 * thread in run. Network data arrives through onFrameFetched, is parsed by data2CommonFrame or
 * data2FfmpegFrame depending on the decoder, and is queued by pumpFrame. run polls that queue,
 * drops backlog, paces decoding by frame timestamps, and passes each bitmap or error to
 * VideoDecodeCallback. The producer, the decode thread and close share the queue and this object's
 * monitor, and close uses stopWork and isWorking to stop the thread and wait for it. create
 * prepares the decoder; close stops the thread before closing the decoder.
 */
package android.util;

import android.graphics.Bitmap;

import c7.Frame;
import c7.FrameCallback;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import junit.framework.Assert;

import libs.CRVideoDecoder;
import libs.CRVideoDecoder6;
import libs.H264Decoder;
import libs.Mpeg4Decoder;
import libs.VideoDecoder;

import util.CommonMethod;

/**
 * 解码器的外壳类，外壳类本质上是一个解码线程，本类将异步解析一帧数据和同步解析一帧数据的框架，
 * 异步解析一帧数据和同步解析一帧数据的框架与视频的使用
 * 
 * 本方法的两种使用方式<br>
 * <ul>
 * <li>同步解码一帧，调用{@link #decodeFrame(Frame)}函数</li>
 * <li>异步解码，启动{@link #run()}后向{@link VideoDecodeShell}当中传入视频数据，
 * 该方法将自动的异步解码，并返回解码结果</li>
 * </ul>
 * 
 */
public class VideoDecodeShell extends CreateClosableRunnable implements FrameCallback {
    /**
     * In the two-argument constructor, VERSION_COMMON chooses a decoder by TYPE_H264 or
     * TYPE_MPEG4, while VERSION_FFMPEG uses VideoDecoder.
     */
    public static final int VERSION_COMMON = 0;
    public static final int VERSION_FFMPEG = 1;
    
    public static final int TYPE_H264 = 0;
    public static final int TYPE_MPEG4 = 1;

    /**
     * 成功
     */
    public static final int DECODE_ERROR_SUCCESS = 0;
    /**
     * 解码错误     (在{@link #run()}中返回解码的错误码)
     */
    public static final int DECODE_ERROR_AFRAME_ERROR = -1;
    /**
     * copy pixels error (复制像素到bitmap出错)
     */
    public static final int DECODE_ERROR_COPYPIXEL = -2;
    /**
     * create bitmap error (创建bitmap出错)
     */
    public static final int DECODE_ERROR_CREATEBITMAP = 1;

    /**
     * 线程最长睡眠时间
     */
    protected static final int DECODE_SLEEP_TIME = 1000;
    
    /**
     * 短睡眠模式下的最长睡眠时间
     */
    public static final int DECODE_SLEEPSHORT_TIME = 10;
    
    /**
     * 启用短睡眠的时间戳跨度阈值
     */
    public static final int DECODE_SLEEPSHORT_TIMEINTERVAL = 3000;
    
    private static final long serialVersionUID = 8899444773875908703L;
    
    public static final String tag = "VideoDecodeShell";
    
    /**
     * 视频解码接口
     */
    protected CRVideoDecoder decoder;
    
    /**
     * 缓存的数据帧
     */
    protected final ConcurrentLinkedQueue<Frame> frames = new ConcurrentLinkedQueue<Frame>();
    
    /**
     * 解码容量,本数字等于缓存的数据帧数目参考值
     */
    protected int decode_capacity = 80;
    
    /**
     * Recomputed by run on each pass. When true, the pacing sleep before a decode is capped at
     * DECODE_SLEEPSHORT_TIME instead of DECODE_SLEEP_TIME.
     */
    private boolean sleepShort = false;

    /**
     * view的解码回调
     */
    protected VideoDecodeCallback callback;
    
    /**
     * 帧列表大小的回调
     */
    protected VideoDecodeCallback2 callback2;
    
    /**
     * The thread running run, recorded so close can interrupt it. It is null before run starts and
     * after run ends.
     */
    protected Thread currentThread;
    
    /**
     * CPU info containing "armv7" in any letter case selects VideoDecoder. Otherwise, including
     * when the CPU info cannot be read, H264Decoder is used.
     */
    public VideoDecodeShell() {
        String CPUInfo = ACommonMethod.getCPUInfo();
        if (CPUInfo != null) {
            if (CPUInfo.toLowerCase().contains("armv7")) {
                decoder = new VideoDecoder();
            }
        }

        if (decoder == null) {
            decoder = new H264Decoder();
        }
    }
    
    /**
     * 构造函数
     * 
     * @param version
     * @param type
     */
    public VideoDecodeShell(int version, int type) {
        // An unknown version or type fails a JUnit assertion, which throws AssertionFailedError,
        // so construction does not complete.
        if (version == VERSION_COMMON) {
            if (type == TYPE_H264) {
                decoder = new H264Decoder();
            } else if (type == TYPE_MPEG4){
                decoder = new Mpeg4Decoder();
            } else {
                Assert.assertTrue(false);
            }            
        } else if (version == VERSION_FFMPEG) {
            decoder = new VideoDecoder();
        } else {
            Assert.assertTrue(false);
        }
    }
    
    @Override
    public void run() {
        // A shell closed before its thread starts exits at once. create resets stopWork so the
        // shell can run again.
        if (stopWork) {
            return;
        }
        currentThread = Thread.currentThread(); 

        isWorking = true;
        
        // Decoding starts only at a key frame. The flag is set again whenever dropping empties the
        // queue.
        boolean waitKeyFrame = true;
        long lastDecodeTm = 0;
        long lastTimeStamp = 0;
        
        while(!stopWork) {
        	int size = frames.size();	//解码前记录当前的解码容量
        	int nTemp = 0;
        	if (callback2 !=null) {
	        	nTemp = callback2.onFrameListSizeFetched(this, size);
        	}
        	// With no callback2, nTemp stays 0, which equals FRAME_OVERFLOW_THROW, so overflow
        	// handling is on by default. Any other return skips it for this pass.
        	sleepShort = nTemp == VideoDecodeCallback2.FRAME_OVERFLOW_THROW;
        	if(sleepShort) {	//回调要求处理帧溢出时才检查解码容量
        		sleepShort = false;	//解码之前置0，如需要再重新设置为1
        		//解码容量过大，尝试丢帧 
				if(size > decode_capacity) {
					sleepShort = true;
					Log.d(tag, String.format("frames size is %d.", size));
					Frame frame;
					// Non-key frames are polled off the head until a key frame is at the head or
					// the queue is empty, so decoding resumes at a key frame. Each dropped frame's
					// timestamp becomes lastTimeStamp, so pacing does not sleep across the skipped
					// span.
					do {
						frame = frames.peek();
						if(frame==null || frame.isKeyFrame()){
							break;
						}
							frame = pollFrame();
						if(frame != null)
							lastTimeStamp = frame.timeStamp;
					} while (!(frame==null || frame.isKeyFrame()));	// 丢弃非关键帧				
					
					// An emptied queue means the next frame may not be a key frame, so decoding
					// waits for one again.
					if(frame==null) {
						waitKeyFrame = true;
					}
					
				}
	        	else if(size>decode_capacity/2) {
	        		//解码容量超过一半且时间戳跨度超过限定的时间，则减少睡眠间隔
	        		long interval = timeStampIntervalInFrames(frames);
			    	// Example with the default capacity of 80: 50 queued frames whose head
			    	// timestamp is 1000 and tail is 4500 give a span of 3500. That is above 3000,
			    	// so each sleep is cut to at most 10 ms.
			    	if(interval > DECODE_SLEEPSHORT_TIMEINTERVAL) 
			    		sleepShort = true;
	        	}
        	}
        	
			// 从列表中取出缓冲的数据帧
			Frame frame = pollFrame();
			if(frame==null) {
				synchronized(this) {
					try {			
						// Woken by pumpFrame when the queue goes from empty to non-empty, or by
						// close. The queue is checked again under the lock, which pumpFrame holds
						// while it offers, so a frame pumped since the poll above is not missed.
						if (frames.isEmpty()) wait();				
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Loops back so stopWork and the queue are checked again after waking.
				continue;
			}
			
			Assert.assertNotNull(frame);

			if (waitKeyFrame) {
				// Non-key frames seen here were already polled, so they are discarded rather than
				// requeued.
				if (!frame.isKeyFrame())
					continue;
				
				waitKeyFrame = false;
			}
			
			// 等待一定间隔，让每一帧视频保持大致另一帧同样的时间跨度
			if(lastDecodeTm != 0) {
				long decodeInterval = System.currentTimeMillis() - lastDecodeTm; // 距上次解码经过的时间
				long stampInteval = frame.timeStamp - lastTimeStamp;
				if (stampInteval > decodeInterval + 5)// 时间戳跨度比实际经过的时间多出5ms以上，则本次等待
				{
					try {
				        //最长等待1s，短睡眠模式下最长等待10ms
						long maxTime = sleepShort? DECODE_SLEEPSHORT_TIME : DECODE_SLEEP_TIME;
						// Example: timestamps 40 apart while 15 ms have passed since the last
						// decode give 40 - 15 - 5 = 20 ms of sleep, capped at 10 ms in short mode.
						// A gap within 5 ms of real time causes no sleep at all.
						long sleepTime = stampInteval - decodeInterval - 5;
						sleepTime  = (sleepTime > maxTime) ? maxTime : sleepTime;
						Thread.sleep(sleepTime); 																		
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}	
			// Taken before decoding, so the next frame's wait counts this frame's decode time as
			// time already elapsed.
			lastDecodeTm = System.currentTimeMillis();	
			lastTimeStamp = frame.timeStamp;
			
            // 解码数据帧
            int nRet = decodeFrame(frame);
            // close may clear the callback at any time, so it is read once here.
            VideoDecodeCallback callback = this.callback;
            // On success, decodeFrame has stored the bitmap in frame.objEx.
            if (nRet == DECODE_ERROR_SUCCESS) {
                // 正确解码
                if (callback != null) {
                    callback.onBitmapFetched(this, (Bitmap) frame.objEx);
                }
            } else {
                // 解码过程错误
                if (nRet == DECODE_ERROR_AFRAME_ERROR) {
                    // Invalid frames are logged and skipped without calling the callback, so they
                    // never suspend or stop the loop.
                    Log.e(tag,
                            "decode a frame error, error code = " + nRet);                    
                    continue;
                } 
                
                if (callback == null)
                    continue;

                // Every other nonzero code, including decoder codes, DECODE_ERROR_CREATEBITMAP and
                // DECODE_ERROR_COPYPIXEL, reaches onDecodeError. Any return other than QUIT or
                // SUSPEND continues decoding.
                int nCode = callback.onDecodeError(this, nRet);
                if (nCode == VideoDecodeCallback.QUIT) {
                    // quit the decode task.
                    break;
                } else if (nCode == VideoDecodeCallback.SUSPEND) {
                    // suspend the decode task.
                    synchronized (this) {
                        // Suspension lasts until close sets stopWork; close's interrupt or notify
                        // wakes this wait.
                        while (!stopWork) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // continue the decode task.
                }
            } // nRet == 0
        } // while(stopWork == false)
        
        // The notify that follows wakes close, which waits on this monitor until isWorking is
        // false.
        isWorking = false;
        currentThread = null;
        synchronized (this) {
            notify();
        }
    }
    /**
     *计算列表时间戳的跨度
     * @param frames ConcurrentLinkedQueue<Frame>需要检查的列表
     * @return 返回时间戳跨度 
     */
    public static long timeStampIntervalInFrames(ConcurrentLinkedQueue<Frame> frames) {
    	// Walks the whole queue and keeps the first and last timestamps. An empty queue gives -1 -
    	// (-1) = 0, one frame gives 0, and timestamps that go backwards give a negative span.
    	Iterator<Frame> i = frames.iterator();
    	long headTimer = -1, tailTimer = -1;
	    while(i.hasNext()) { 
		    Frame frame = i.next();
		    if(headTimer == -1)
		    	headTimer = frame.timeStamp;
		    	
		    if(!i.hasNext())
		    	tailTimer = frame.timeStamp;		    		
		}
	    return tailTimer-headTimer;
    }
    
    /**
     * 判断时候处于正在工作的状态.
     * 
     * @return true 正在解码，false　otherwise
     */
    public boolean isActive() {
        return isWorking;
    }
    
    /**
     * 解码一帧数据
     * <p>
     * 将解码的数据保存在{@link Frame#objEx}特殊对象中
     * 
     * @param aFrame 未解码的数据帧
     * @return 0成功，其它错误（可参见 {@link #DECODE_ERROR_AFRAME_ERROR} {@link #DECODE_ERROR_COPYPIXEL}
     */
    protected int decodeFrame(Frame aFrame) {
        int nRet = 0;
        // The bounds check is written as offset > data.length - length so that offset + length
        // cannot overflow int. The size product is computed in long so that width * height * 5
        // below fits an int array size.
        if (aFrame.data == null || aFrame.offset < 0 || aFrame.length < 0
                || aFrame.offset > aFrame.data.length - aFrame.length
                || aFrame.width <= 0 || aFrame.height <= 0
                || (long) aFrame.width * aFrame.height * 5 > Integer.MAX_VALUE) {
            return DECODE_ERROR_AFRAME_ERROR;
        }
        // VideoDecoder output fills an RGB_565 bitmap at 2 bytes per pixel, and the other branch
        // fills ARGB_8888 at 4 bytes per pixel. For a 640x480 frame the 5x buffer is 1,536,000
        // bytes, against 614,400 or 1,228,800 needed when the decoded size matches the header.
        if (decoder instanceof VideoDecoder) {
            VideoDecoder aDecoder = (VideoDecoder) decoder;
            VideoDecoder.DecodeParam param = aDecoder.new DecodeParam();

            param.buffer = aFrame.data;

            param.offset = aFrame.offset;
            param.length = aFrame.length;
            param.keyFrm = aFrame.keyFrmFlg;
            
            //5倍原始图片的数组大小
            param.imgRGB = new byte[aFrame.width * aFrame.height * 5];

            // 解码数据帧
            nRet = aDecoder.decoder_decode(param);
            // A nonzero result from the decoder is returned unchanged; the bitmap is built only on
            // 0.
            if (nRet == 0) {
                Bitmap bmp = null;
                // createBitmap rejects non-positive sizes with IllegalArgumentException. That
                // leaves bmp null, and the result becomes DECODE_ERROR_CREATEBITMAP.
                try {
                    bmp = Bitmap.createBitmap(param.imgWidth, param.imgHeight,
                            Bitmap.Config.RGB_565);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    try {
                        // wrap throws IndexOutOfBoundsException when the decoded size needs more
                        // bytes than imgRGB holds, and that becomes DECODE_ERROR_COPYPIXEL.
                        ByteBuffer bfPixels = ByteBuffer.wrap(param.imgRGB, 0,
                                param.imgWidth * param.imgHeight * 2);

                        bmp.copyPixelsFromBuffer(bfPixels);

                        aFrame.objEx = bmp;
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();

                        nRet = DECODE_ERROR_COPYPIXEL;
                    }
                } else {
                    nRet = DECODE_ERROR_CREATEBITMAP;
                }
            }
        } else {
            // Every decoder that is not a VideoDecoder must be a CRVideoDecoder6, or the assertion
            // throws.
            Assert.assertTrue(decoder instanceof CRVideoDecoder6);

            CRVideoDecoder6 aDecoder6 = (CRVideoDecoder6) decoder;
            CRVideoDecoder6.DecodeParam param = aDecoder6.new DecodeParam();
            
            param.buffer = aFrame.data;
            param.offset = aFrame.offset;
            param.length = aFrame.length;
            
            //5倍原始图片的数组大小
            param.imgRGB = new byte[aFrame.width * aFrame.height * 5];
            // This decoder reports the output size through param.size, which the bitmap dimensions
            // below are read from.
            param.size = new util.Size();

            // 解码数据帧
            nRet = aDecoder6.decoder_decode(param);
            if (nRet == 0) {
                Bitmap bmp = null;
                try {
                    bmp = Bitmap.createBitmap(param.size.getWidth(), param.size.getHeight(),
                            Bitmap.Config.ARGB_8888);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (bmp != null) {
                    try {
                        ByteBuffer bfPixels = ByteBuffer.wrap(param.imgRGB, 0,
                                param.size.getWidth() * param.size.getHeight() * 4);

                        bmp.copyPixelsFromBuffer(bfPixels);

                        aFrame.objEx = bmp;
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();

                        nRet = DECODE_ERROR_COPYPIXEL;
                    }
                } else {
                    nRet = DECODE_ERROR_CREATEBITMAP;
                }
            }
        }
        return nRet;
    }
    
    /**
     * 创建解码器
     * 
     * @return 0 代表成功，<0代表错误码
     */
    @Override
    public int create() {
        // Resets stopWork so a shell closed earlier can run again. The return value comes directly
        // from decoder_create.
        stopWork = false; 
        return decoder.decoder_create(null);
    }

    /**
     * 销毁外壳，并且关闭解码器
     * <p>
     * <li>将{@link #stopWork}标志至{@code true}代表让内部线程能够跳出循环
     */
    @Override
    public void close() {
        // stopWork is set first so the loop exits at its next check. Clearing callback stops any
        // further bitmaps or errors from being reported.
        stopWork = true;
        callback = null;
        
        // 待线程结束
        if (currentThread != null) {
            // interrupt breaks a pacing sleep or a wait, and notify covers a wait already entered.
            // close then blocks until run clears isWorking and notifies.
            currentThread.interrupt();

            // 等待解码线程结束
            synchronized (this) {
                if (isWorking) {
                    notify();
                }
                
                while (isWorking) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        //关闭解码器并清空缓存的数据帧
        decoder.decoder_close();
        // Reached only after the wait above, or when run never recorded a thread, so the decoder
        // is closed with no decode in progress. Queued frames are then discarded.
        frames.clear();
    }
    
    /**
     * 将一帧比特流数据加入解码列表
     * @param frame
     */
    public synchronized void pumpFrame(Frame frame) { 
        // Checked before offer: the decode thread waits only after finding the queue empty under
        // this lock, so only the empty-to-non-empty change needs a notify.
        boolean bNew = frames.isEmpty();

        boolean bRet = frames.offer(frame);
        // offer on an unbounded ConcurrentLinkedQueue returns true for any non-null frame.
        Assert.assertTrue(bRet);

        if (bNew) {
            notify();
        }
    } 
    
    /**
     * 返回一帧比特流数据
     */
    public Frame pollFrame() {
        // Returns null when the queue is empty; run treats that as the signal to wait.
        return frames.poll();
    } 
    
    /**
     * 返回data转换为一个Frame
     */
    public static Frame data2CommonFrame(int type, long tmStamp, byte[] frameData, int offset, int length) {
        // 包头8字节、帧头12字节，之后16字节处为算法标识
        if (frameData == null || offset < 0 || length < 48
                || offset > frameData.length - length) {
            return null;
        }
        // From offset: an 8-byte packet header, then a 12-byte frame header whose byte 8 is the
        // key-frame flag. Width and height are at offset+20 and offset+22, the algorithm byte at
        // offset+36, and video data at offset+48. The 48-byte minimum keeps these reads in range
        // and the data length non-negative. Example: offset 0 and length 1000 give data at 48 with
        // length 952.
        int videoDataOffset = offset + 8 + 12 + 16;
        byte alg = frameData[videoDataOffset];
        int videoDataLength = length - 36;
        // 跳过12字节的附加头
        videoDataOffset += 12;
        videoDataLength -= 12;

        byte keyFrmFlg = frameData[offset + 8 + 8];
        Frame frame = new Frame((byte) type, frameData,
                videoDataOffset, videoDataLength, keyFrmFlg, tmStamp);

        frame.alg = alg;
        frame.width = CommonMethod.bytesToShort(frameData, offset + 8 + 12, true);
        frame.height = CommonMethod.bytesToShort(frameData, offset + 8 + 12 + 2, true);
        
        return frame;
    }
    /**
     * 返回data转换为一个Frame
     */
    public static Frame data2FfmpegFrame(int type, long tmStamp, byte[] frameData, int offset, int length) {
        // 视频数据从包头8字节、帧头12字节之后开始
        if (frameData == null || offset < 0 || length < 24
                || offset > frameData.length - length) {
            return null;
        }
        // Video data starts right after the 20 header bytes, and width and height are read from
        // its first four bytes. The 24-byte minimum keeps those reads in range. Example: offset 10
        // and length 500 give data at 30 with length 480.
        int videoDataOffset = offset + 8 + 12;
        int videoDataLength = length - 20;
 
        byte keyFrmFlg = frameData[offset + 8 + 8];
        Frame frame = new Frame((byte) type, frameData,
                videoDataOffset, videoDataLength, keyFrmFlg, tmStamp);

        frame.width = CommonMethod.bytesToShort(frameData, offset + 8 + 12, true);
        frame.height = CommonMethod.bytesToShort(frameData, offset + 8 + 12 + 2, true);
        
        return frame;
    }

    
    /**
     * 当网络返回一帧数据时回调该函数
     *
     * 视频数据转换为帧后加入解码列表，返回当前列表中的帧数
     */
    @Override
    public int onFrameFetched(Object obj/*数据来源*/, int type/*帧类型，1为视频*/, long tmStamp, byte[] frmData, int offset,
            int length) {
        //当是视频时
        if (type == 1) {
        	Frame frame;
        	// A CRVideoDecoder6 needs the extended header layout; every other decoder uses the
        	// shorter one.
        	if (decoder instanceof CRVideoDecoder6) {
                frame = data2CommonFrame(type, tmStamp, frmData, offset, length);
        	} else {
                //将对应的视频数据转换为frame对象
                frame = data2FfmpegFrame(type, tmStamp, frmData, offset, length);        
            }
            if (frame != null) {
                pumpFrame(frame);
            }
        }
        
        // Returns the queue size even when the data was not video or was rejected.
        return frames.size();
    }
    
    /**
     * 当发生错误时触发信号
     */
    @Override
    public void onErrorFetched(Object obj/*信号来源*/, int errno/*信号代码*/) {
        // The callback's return value is ignored here, so QUIT or SUSPEND has no effect on the
        // decode thread from this path.
        if (callback != null)
            callback.onDecodeError(this, errno);
    }
    
    /**
     * 设置{@link VideoDecodeCallback}回调函数
     * 
     * @param callback
     */
    public void setCallback(VideoDecodeCallback callback) {
        this.callback = callback;
    }
    
    /**
     * 设置{@link VideoDecodeCallback2}回调函数
     * 
     * @param callback2
     */
    public void setCallback2(VideoDecodeCallback2 callback2) {
        this.callback2 = callback2;
    }

    /**
     * 解码回调接口
     */
    public static interface VideoDecodeCallback {
        /**
         * {code onBitmapFetched}一帧bitmap返回了
         * 
         * @param aShell 解码器
         * @param bitmap 解码后的图片
         */
        public int onBitmapFetched(VideoDecodeShell aShell, Bitmap bitmap);
        
        /**
         * 解码出错时，该函数被调用
         * 
         * @param aShell 解码器
         * @param errno 错误码
         * @see VideoDecodeShell#DECODE_ERROR_AFRAME_ERROR
         */
        public int onDecodeError(VideoDecodeShell aShell, int errno);
        
        /**
         * 0代表退出解码，传递在函数返回值当中，代表结束解码线程
         */
        public static final int QUIT = 0;
        /**
         * 1代表暂停解码，传递在函数返回值当中，代表暂停解码线程
         */
        public static final int SUSPEND = 1;
        /**
         * 2代表恢复解码，传递在函数返回值当中，代表继续解码
         */
        public static final int CONTINUE = 2;
    }
    
    /**
     * 帧列表大小回调接口
     */
    public static interface VideoDecodeCallback2 {
        /**
         * {code onFrameListSizeFetched}每次解码前通知当前帧列表的大小
         * 
         * @param aShell 解码器
         * @param size   视频解码容量
         */
        public int onFrameListSizeFetched(VideoDecodeShell aShell, int size);
        
        /**
         * 帧列表的最大帧数参考值
         */
        public static final int MAX_FRAMES_COUNT = 50;
        /**
         * 作为{@link #onFrameListSizeFetched(VideoDecodeShell, int)}的返回值，如果解码容量超过限定值，则丢弃非关键帧，线程休眠比较短的时间
         */
        public static final int FRAME_OVERFLOW_THROW = 0;
        /**
         * 作为{@link #onFrameListSizeFetched(VideoDecodeShell, int)}的返回值，不检查解码容量，仍然按顺序解码所有帧
         */
        public static final int FRAME_OVERFLOW_IGNORE = 1;
    }
    
    /**
     * 设置视频解码容量
     */
    public void setDecoderCapacity(int decoder_capacity) {
    	// Read by the decode thread on its next pass. Half of this value is the threshold for the
    	// timestamp-span check.
    	this.decode_capacity = decoder_capacity;
    }
}
