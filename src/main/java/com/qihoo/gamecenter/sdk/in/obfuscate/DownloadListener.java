package com.qihoo.gamecenter.sdk.in.obfuscate;

// Hands an update answer to the check that asked for it, if the downloader still has it.
final class DownloadListener {
	private final ProDownloader downloader;

	DownloadListener(ProDownloader aDownloader) {
		downloader = aDownloader;
	}

	void onResponse(String aBody) {
		// Read once into a local because clearState may null the volatile field between the check
		// and the call.
		UpgradeCallback aCallback = downloader.callback;
		if (aCallback != null) {
			aCallback.onResponse(aBody);
		}
	}
}
