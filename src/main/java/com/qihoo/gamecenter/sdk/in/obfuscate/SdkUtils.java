/*
 * Converts units and formats sizes, reads device ids, and handles files through writeStreamToFile,
 * which both copyFile and unzip use for writing. File helpers report failure with false or -1
 * instead of throwing, and deleteFile and clearDirectory call each other to remove whole trees.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class SdkUtils {
	private SdkUtils() {
	}

	static int dip2px(Context aContext, float aDip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 is 5.0, giving 5.
		return (int) (aDip * aContext.getResources().getDisplayMetrics().density + 0.5F);
	}

	static String formatSize(long aBytes) {
		// Example: 1536 gives 1.5KB and 3145728 gives 3.00MB; Locale.US keeps the decimal
		// separator a dot.
		if (aBytes < 1024L) {
			return aBytes + "B";
		}
		if (aBytes < 1024L * 1024L) {
			return String.format(Locale.US, "%.1fKB", aBytes / 1024.0);
		}
		return String.format(Locale.US, "%.2fMB", aBytes / (1024.0 * 1024.0));
	}

	// The device id, null when it can't be read (no READ_PHONE_STATE, no telephony).
	@SuppressWarnings("deprecation")
	static String getImei(Context aContext) {
		try {
			TelephonyManager aManager = (TelephonyManager) aContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			return aManager == null ? null : aManager.getDeviceId();
		} catch (Exception aE) {
			return null;
		}
	}

	// ANDROID_ID, else an id made once and kept in the SDK's preferences.
	static synchronized String getFallbackDeviceId(Context aContext) {
		String aId = null;
		try {
			aId = Settings.Secure.getString(aContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception aE) {
		}
		// An empty ANDROID_ID is treated the same as a missing one.
		if (!TextUtils.isEmpty(aId)) {
			return aId;
		}
		SharedPreferences aSp = aContext.getSharedPreferences("com.qihoo.sdk_preferences", 0);
		aId = aSp.getString("fallback_device_id", null);
		// The id is generated once as 32 hex characters from a dashless UUID and committed
		// synchronously, so later calls read the same id; synchronized stops two concurrent first
		// calls from making different ids.
		if (TextUtils.isEmpty(aId)) {
			aId = UUID.randomUUID().toString().replace("-", "");
			aSp.edit().putString("fallback_device_id", aId).commit();
		}
		return aId;
	}

	static boolean copyFile(File aSrc, File aDst) {
		try {
			// writeStreamToFile closes the input stream; a missing source throws
			// FileNotFoundException, an IOException, so the result is false.
			return writeStreamToFile(new FileInputStream(aSrc), aDst) >= 0;
		} catch (IOException aE) {
			return false;
		}
	}

	static void deleteFile(File aFile) {
		// Children go first because File.delete fails on a non-empty directory; for a plain file
		// listFiles returns null and only the delete runs.
		clearDirectory(aFile);
		aFile.delete();
	}

	static void clearDirectory(File aDir) {
		File[] aChildren = aDir.listFiles();
		if (aChildren != null) {
			for (File aChild : aChildren) {
				deleteFile(aChild);
			}
		}
	}

	static boolean hasEnoughSpace(long aBytes) {
		try {
			// The comparison is strict, so free space exactly equal to aBytes counts as too
			// little.
			return Environment.getExternalStorageDirectory().getUsableSpace() > aBytes;
		} catch (Exception aE) {
			return false;
		}
	}

	// Unpacks every entry into aDirPath; false on any error.
	static boolean unzip(String aZipPath, String aDirPath) {
		ZipFile aZip = null;
		try {
			aZip = new ZipFile(aZipPath);
			Enumeration<? extends ZipEntry> aEntries = aZip.entries();
			while (aEntries.hasMoreElements()) {
				ZipEntry aEntry = aEntries.nextElement();
				File aTarget = new File(aDirPath, aEntry.getName());
				// Directory entries only create dirs; file entries get their parent dirs created
				// inside writeStreamToFile.
				if (aEntry.isDirectory()) {
					if (!aTarget.isDirectory() && !aTarget.mkdirs()) {
						return false;
					}
				} else if (writeStreamToFile(aZip.getInputStream(aEntry), aTarget) < 0) {
					// Returns at the first failed entry and leaves entries already written in
					// place.
					return false;
				}
			}
			return true;
		} catch (Exception aE) {
			return false;
		} finally {
			if (aZip != null) {
				try {
					aZip.close();
				} catch (IOException aE) {
				}
			}
		}
	}

	// Writes and closes aIn; the bytes written, or -1 (and no file left) on failure.
	static long writeStreamToFile(InputStream aIn, File aFile) {
		OutputStream aOut = null;
		try {
			File aParent = aFile.getParentFile();
			if (aParent != null && !aParent.isDirectory()) {
				// The mkdirs result is ignored; if it failed, FileOutputStream throws and the
				// catch returns -1.
				aParent.mkdirs();
			}
			aOut = new FileOutputStream(aFile);
			byte[] aBuffer = new byte[8192];
			long aTotal = 0L;
			int aRead;
			while ((aRead = aIn.read(aBuffer)) != -1) {
				aOut.write(aBuffer, 0, aRead);
				aTotal += aRead;
			}
			// The explicit close makes a failure to close land in the catch, which deletes the
			// partial file; the later close in finally is then harmless.
			aOut.close();
			return aTotal;
		} catch (Exception aE) {
			closeQuietly(aOut);
			aFile.delete();
			return -1L;
		} finally {
			closeQuietly(aOut);
			closeQuietly(aIn);
		}
	}

	static void closeQuietly(Closeable aCloseable) {
		// Null is accepted and close errors are swallowed, so callers can pass streams that were
		// never opened.
		if (aCloseable != null) {
			try {
				aCloseable.close();
			} catch (IOException aE) {
			}
		}
	}
}
