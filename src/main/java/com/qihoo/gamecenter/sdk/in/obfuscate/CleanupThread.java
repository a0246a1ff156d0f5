package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import java.io.File;

// Deletes the version dirs under the base dir but the one named reserve.
final class CleanupThread implements Runnable {
	private final String baseDir;
	private final String reserve;

	CleanupThread(Context aContext, String aReserve) {
		baseDir = FilePaths.getBaseDir(aContext);
		reserve = aReserve;
	}

	public void run() {
		File[] aFiles = new File(baseDir).listFiles();
		if (aFiles != null) {
			for (File aFile : aFiles) {
				// Only top-level entries are compared, so everything under the kept dir survives.
				// A null reserve deletes every entry.
				if (!aFile.getName().equals(reserve)) {
					SdkUtils.deleteFile(aFile);
				}
			}
		}
	}
}
