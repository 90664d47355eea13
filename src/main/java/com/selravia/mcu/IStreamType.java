/*
 * Two stream kinds a caller chooses between: transcoded or real-time video.
 */
package com.selravia.mcu;

/**
 * 视频流类型：转码流或实时流
 */
public enum IStreamType {
	TRANSCODE, REALTIME
}
