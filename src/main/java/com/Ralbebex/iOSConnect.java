/*
 * Loads three native libraries and declares native calls to add and remove devices and to start or
 * stop listening, with a settable listener.
 */
package com.Ralbebex;

import logging.Logger2;

public class iOSConnect {
	static {
		try {
			System.loadLibrary("iplist");
			System.loadLibrary("usb");
			System.loadLibrary("iOSConnect");
		} catch (Throwable t) {
			Logger2.error("load iOSConnect so fail," + t);
		}
	}

	private OnListenDeviceCallBack mListenDeviceCb;

	public void setOnListenDeviceCb(OnListenDeviceCallBack onListenDeviceCb) {
		mListenDeviceCb = onListenDeviceCb;
	}

	/**
	 * Devices are added by an int handle but removed by a String identifier.
	 */
	public native int addDevice(int fd);

	public native int removeDevice(String udid);

	public native int startListen(String deviceId);

	public native void stopListen();

	public static interface OnListenDeviceCallBack {
		public void onStartListen(int status);
		public void onDeviceConnect(int status);
	}
}
