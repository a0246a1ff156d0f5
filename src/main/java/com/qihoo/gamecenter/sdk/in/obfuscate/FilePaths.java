/*
 * Builds every path the upgrade code uses from two roots: a pro dir inside the app's files dir and
 * the same name on external storage. Each version lives in a dir named by its decimal version code
 * and holds pro.jar and res.zip; the internal one also holds an unpacked res dir.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;
import android.os.Environment;

import java.io.File;

final class FilePaths {
	private static final String PRO_DIR = "qihoo_pro";
	private static final String RES_CACHE_DIR = "qihoo_res_cache";

	private FilePaths() {
	}

	static String getBaseDir(Context aContext) {
		// The trailing separator lets a version code be appended directly.
		return aContext.getFilesDir().getAbsolutePath() + File.separator + PRO_DIR
				+ File.separator;
	}

	static String getVersionDir(Context aContext, int aVersionCode) {
		// Example: version 12 gives <files>/qihoo_pro/12, with no trailing separator, so callers
		// add one before a file name.
		return getBaseDir(aContext) + aVersionCode;
	}

	static String getProJarPath(Context aContext, int aVersionCode) {
		return getVersionDir(aContext, aVersionCode) + File.separator + "pro.jar";
	}

	static String getResZipPath(Context aContext, int aVersionCode) {
		return getVersionDir(aContext, aVersionCode) + File.separator + "res.zip";
	}

	static String getResDir(Context aContext, int aVersionCode) {
		return getVersionDir(aContext, aVersionCode) + File.separator + "res";
	}

	// Directly under the app's data dir (beside databases/), outside every version dir.
	static String getResBaseDir(Context aContext) {
		return aContext.getFilesDir().getParentFile().getAbsolutePath() + File.separator
				+ RES_CACHE_DIR;
	}

	static String getExternalBaseDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ PRO_DIR + File.separator;
	}

	/**
	 * Unlike the internal forms, the external paths need no Context because their root comes from
	 * Environment.
	 */
	static String getExternalVersionDir(int aVersionCode) {
		return getExternalBaseDir() + aVersionCode;
	}

	static String getExternalProJarPath(int aVersionCode) {
		return getExternalVersionDir(aVersionCode) + File.separator + "pro.jar";
	}

	static String getExternalResZipPath(int aVersionCode) {
		return getExternalVersionDir(aVersionCode) + File.separator + "res.zip";
	}
}
