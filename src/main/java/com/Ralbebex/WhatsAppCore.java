/*
 * Loads six native libraries when the class is first used and declares native calls for data
 * transfer, device queries, file size and restore, alongside a settable progress listener field.
 */
package com.Ralbebex;

import logging.Logger2;

public class WhatsAppCore {
	public static final int	NEED_IOS_CLOSE_FMI = 1002;
	public static final int	NEED_IOS_TRUST = 1001;
	public static final int	CONNECT_SUCCESS = 0;
	static {
		// Loading stops at the first library that throws, and the error is only logged, so later
		// native calls may fail instead.
		try {
			System.loadLibrary("crypto");
			System.loadLibrary("ssl");
			System.loadLibrary("iplist");
			System.loadLibrary("usbmuxd");
			System.loadLibrary("imobiledevice");
			System.loadLibrary("WhatsAppCore");
		} catch (Throwable t) {
			Logger2.error("load so fail," + t);
		}
	}
	
	private OnTransProgressCallBack enTransProgressCB;
	
	
	public void SetTransProgressCallBack(OnTransProgressCallBack cb) {
		enTransProgressCB = cb;
	}
	
	/**
	 * Here deviceId is an int, while the device checks below take a String.
	 */
	public native int TransData(String fromDirPath, String toDirPath, int deviceId, int mode);

	public native int CheckDeviceIsConnect(String deviceId);

	public native String GetDeviceInfo(String deviceId);

	public native int Stop();
	
    public native double GetMediaFileSize(String filePath);
    
    public native int RestoreToiOSDevice(String inputdir,String udid);

	public static interface OnTransProgressCallBack {
		public void onProgress(double tag);
	}
}
