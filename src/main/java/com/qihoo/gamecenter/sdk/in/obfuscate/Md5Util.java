/*
 * Hashes a file's contents with MD5 in 8 KB chunks and renders the digest as hex.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

final class Md5Util {
	private Md5Util() {
	}

	// Lowercase hex MD5 of the file, null when it can't be read.
	static String getFileMd5(String aPath) {
		InputStream aIn = null;
		try {
			aIn = new FileInputStream(aPath);
			MessageDigest aDigest = MessageDigest.getInstance("MD5");
			byte[] aBuffer = new byte[8192];
			int aRead;
			while ((aRead = aIn.read(aBuffer)) != -1) {
				aDigest.update(aBuffer, 0, aRead);
			}
			StringBuilder aHex = new StringBuilder();
			for (byte aByte : aDigest.digest()) {
				// Masking to 0..255 stops negative bytes from sign-extending, and %02x pads, so
				// 0x0a becomes 0a and every result is 32 characters.
				aHex.append(String.format("%02x", aByte & 0xff));
			}
			return aHex.toString();
		} catch (Exception aE) {
			return null;
		} finally {
			SdkUtils.closeQuietly(aIn);
		}
	}
}
