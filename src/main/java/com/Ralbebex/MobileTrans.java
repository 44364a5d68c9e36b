/*
 * Loads four native libraries when the class is first used, then exposes native transfer and
 * device queries through a lazily created shared instance. A listener set by the caller receives
 * each value passed to progress_cb.
 */
package com.Ralbebex;

import logging.Logger2;

public class MobileTrans {

	static {
		// Loading stops at the first library that throws, and the error is only logged, so a
		// native method whose library failed would throw when called.
		try {
			System.loadLibrary("iplist");
			System.loadLibrary("usbmuxd");
			System.loadLibrary("imobiledevice");
			System.loadLibrary("MobileFunctions");
		} catch (Throwable t) {
			Logger2.error("load so fail," + t);
		}
	}

	private onTransferCallBack mCallBack;

	private static volatile MobileTrans instance;

	/**
	 * The shared instance, made on first use; synchronized on the class.
	 */
	public static synchronized MobileTrans getInstance() {
		if (instance != null) {
			return instance;
		} else if (instance == null) {
			instance = new MobileTrans();
		}
		return instance;
	}

	public void progress_cb(double progress) {
		System.out.println(progress);
		// Reads the field once, so a listener cleared between the check and the call cannot cause
		// a null dereference.
		onTransferCallBack callBack = mCallBack;
		if (null != callBack) {
			callBack.progress_cb(progress);
		}
	}

	public void setmCallBack(onTransferCallBack callBack) {
		mCallBack = callBack;
	}

	public native int TransferData(String deviceId, int direction);

	public native int CheckDeviceIsConnect(String deviceId);

	public native String GetDeviceInfo(String deviceId);

	public native long GetDeviceFreeSpace(String deviceId);

	public native int Stop();


	public static interface onTransferCallBack {
		void progress_cb(double progress);

		void BackupResult_cb(int status, String result);

		void Backupprogress_cb(double progress);

		void transferStep(int status,int progress);

	}
}
