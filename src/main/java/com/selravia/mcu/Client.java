/*
 * Holds the single login session to the video platform and the stream defaults that RenderView
 * reads when it requests video. getInstance creates the instance on the first call with a non-null
 * context. login authenticates through CRClient once and, on success, starts a thread that runs
 * run() to receive notifications. The static resolution, rate, codec and stream-type fields are
 * shared by all views and read each time a stream request is built.
 */
package com.selravia.mcu;

import android.content.Context;
import android.telephony.TelephonyManager;

import client.CRClient;

import junit.framework.Assert;

public final class Client implements Runnable {
	private static final String SDK_VERSION = "v7.0.12.629";
	private static final String CLIENT_TYPE = "aMCU_ThirdParty3.0";
	private static final int STATUS_BEFORE_CREATE = -1;

	// default values
	protected static IResolution resolution = IResolution.QVGA;
	protected static int bps = 15;
	protected static int fps = 300;
	protected static String alg = "H264";
	protected static boolean isTranscode = true;

	// singleton
	private static Client _client;
	private int stt_login = STATUS_BEFORE_CREATE;
	private NotifyCallback callback;
	private CRClient crClient;
	private Context context;

	private Client(Context context) {
		crClient = CRClient.singleton();
		this.context = context;
	}

	public static Client getInstance(Context context) {
		// Later calls ignore their context, and a call with null before any instance exists
		// returns null.
		if (_client == null && context != null) _client = new Client(context);
		return _client;
	}

	public int login(String addr, int port, String usrName, String password, String epid, String hardWareVersion,
			String softWareVersion) {
		// Already logged in: returns 0 without reading the device or contacting the server; logout
		// resets this.
		if (stt_login == 0) return stt_login;

		// create
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String dvcId = tm.getDeviceId();
		stt_login = crClient.loginByThirdParty(addr, port, usrName, epid, password, dvcId, false, CLIENT_TYPE, null,
				null);

		// Both of these results are reported as 0x6002 (24578), so callers see one code for the
		// two cases.
		if (stt_login == -107 || stt_login == 28885) {
			stt_login = 0x6002;
		}
		// The notify thread starts only on success, because run asserts that the client is valid.
		if (stt_login == 0) new Thread(this).start();
		return stt_login;
	}

	public void logout() {
		crClient.logout();
		stt_login = STATUS_BEFORE_CREATE;
	}

	public static String getVersion() {
		return SDK_VERSION;
	}

	public void setNotifyCallback(NotifyCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Assert.assertTrue("invalid client!", isValid());
		crClient.recvNotify();
		if (callback != null) callback.notifyError();
	}

	/**
	 * If this client is unable to use, must release it
	 */
	public boolean isValid() {
		return stt_login == 0;
	}

	public void setResolution(IResolution res) {
		resolution = res;
	}

	public void setBps(int bps) {

	}

	public void setFps(int fps) {

	}

	public void setStreamType(IStreamType type) {
		switch (type) {
		case TRANSCODE:
			isTranscode = true;
			break;
		case REALTIME:
			isTranscode = false;
			break;
		}
	}
}
