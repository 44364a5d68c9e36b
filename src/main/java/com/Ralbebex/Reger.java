/*
 * Loads three native libraries, logging any failure, and declares one native method that writes
 * into a caller's StringBuffer.
 */
package com.Ralbebex;

import logging.Logger2;

public class Reger {
	
	static {
		try{
			System.loadLibrary("crypto");
			System.loadLibrary("ssl");
			System.loadLibrary("reger");
		}catch(Throwable t) {
			Logger2.error("load so fail," + t);
		}
	} 
	
	public native int snveryJNI(String requestUrl, String snvery, StringBuffer resultBuff);
}
