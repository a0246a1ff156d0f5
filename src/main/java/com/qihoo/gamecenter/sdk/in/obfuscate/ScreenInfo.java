/*
 * Captures the system display's pixel width and height once, at class initialization; because the
 * fields are final, later size changes are never reflected.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.res.Resources;
import android.util.DisplayMetrics;

final class ScreenInfo {
	static final int width;
	static final int height;

	static {
		DisplayMetrics aMetrics = Resources.getSystem().getDisplayMetrics();
		width = aMetrics.widthPixels;
		height = aMetrics.heightPixels;
	}

	private ScreenInfo() {
	}
}
