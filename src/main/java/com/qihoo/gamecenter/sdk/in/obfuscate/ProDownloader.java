package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

final class ProDownloader {
	// The running update check's callback; clearState nulls it to drop a late answer.
	volatile UpgradeCallback callback;

	ProDownloader(Context aContext) {
	}

	// True when aUrl was fetched whole into aDir/aFileName; a failed fetch leaves no file.
	boolean download(String aUrl, String aDir, String aFileName) {
		File aDirFile = new File(aDir);
		if (!aDirFile.isDirectory() && !aDirFile.mkdirs()) {
			return false;
		}
		File aFile = new File(aDirFile, aFileName);
		HttpURLConnection aConnection = null;
		try {
			aConnection = (HttpURLConnection) new URL(aUrl).openConnection();
			aConnection.setConnectTimeout(15000);
			// The read timeout bounds each stall between reads, not the whole file, so large files
			// are not cut off by it.
			aConnection.setReadTimeout(30000);
			aConnection.setRequestMethod("GET");
			if (aConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long aLength = aConnection.getContentLength();
				long aWritten = SdkUtils.writeStreamToFile(aConnection.getInputStream(), aFile);
				// A missing Content-Length (-1) accepts any size. Otherwise a short body counts as
				// failure and the file is deleted.
				if (aWritten >= 0 && (aLength < 0 || aWritten == aLength)) {
					return true;
				}
			}
		} catch (Exception aE) {
		} finally {
			if (aConnection != null) {
				aConnection.disconnect();
			}
		}
		aFile.delete();
		return false;
	}
}
