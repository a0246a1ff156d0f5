package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.util.Base64;

import java.nio.charset.Charset;

// The device id as the update request carries it: Base64 of its UTF-8 bytes.
final class ImeiEncoder {
	private static final ImeiEncoder INSTANCE = new ImeiEncoder();

	private ImeiEncoder() {
	}

	static ImeiEncoder getInstance() {
		return INSTANCE;
	}

	String encode(String aDeviceId) {
		if (aDeviceId == null) {
			return null;
		}
		// NO_WRAP keeps the value on one line. The default flags would add line breaks.
		return Base64.encodeToString(aDeviceId.getBytes(Charset.forName("UTF-8")),
				Base64.NO_WRAP);
	}
}
