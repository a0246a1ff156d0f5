package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.util.ArrayList;

// Names of the files still to fetch; empty when every file is there and whole.
final class DownloadFileList {
	private final ArrayList<String> names = new ArrayList<String>();

	/**
	 * Duplicates are kept. Callers only ask whether anything is missing.
	 */
	void add(String aName) {
		names.add(aName);
	}

	boolean isEmpty() {
		return names.isEmpty();
	}
}
