/*
 * The single callback takes no arguments, so a listener learns only that an error happened.
 */
package com.selravia.mcu;

/**
 * 平台连接断开时由{@link Client}回调
 */
public interface NotifyCallback {
	public void notifyError();
}
