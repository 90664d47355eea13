/*
 * Base for a Runnable whose subclass acquires resources in create and releases them in close. The
 * stopWork flag tells the running loop to exit, and isWorking reports that it is running.
 */
package android.util;

/**
 * 可以在开始的时候通过{@link java.lang.Runnable}或者{@link java.lang.Thread}启动，并且结束的时候
 * 能够自行结束线程或者能够给以外部结束提供所必需的变量的基类
 */
public abstract class CreateClosableRunnable implements Runnable {

    private static final long serialVersionUID = 1312882473258231995L;
    /**
     * 是否正在工作
     */
    protected boolean isWorking = false;
    /**
     * 停止运作（析构时候要设置）
     */
    protected boolean stopWork = false;
    
    /**
     * 创建
     */
    public abstract int create();
    /**
     * 关闭
     */
    public abstract void close();
}
