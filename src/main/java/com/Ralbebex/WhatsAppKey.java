/*
 * Loads three native libraries, logging any failure, and declares one native call that takes an
 * input path, a key and an output path.
 */
package com.Ralbebex;

import logging.Logger2;

public class WhatsAppKey {
	static {
		try {
			System.loadLibrary("crypto");
			System.loadLibrary("ssl");
			System.loadLibrary("WhatsAppKey");
		} catch (Throwable t) {
			Logger2.error("load WhatsAppKey so fail," + t);
		}
	}
	
	public native int Decrypt15DB(String inputdbPath, String key, String outputPath);
	
}
