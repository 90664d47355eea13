/*
 * Four resolution choices a caller picks from when requesting a video stream.
 */
package com.selravia.mcu;

/**
 * 请求视频流的分辨率
 */
public enum IResolution {
	QVGA, CIF, ONE_THIRD_D1, QCIF
}
