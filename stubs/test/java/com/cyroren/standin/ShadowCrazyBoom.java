/*
 * Stand-in for the game's native side (libcrazyBoom.so: the engine and the C++ game, not in this
 * repository). A Robolectric shadow of crazyBoom: each native method logs what the game was told
 * and keeps the last values told.
 */
package com.cyroren.standin;

import android.util.Log;

import com.cyroren.crazyBoom.crazyBoom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(crazyBoom.class)
public class ShadowCrazyBoom extends ShadowActivity {

	private static final String TAG = "libcrazyBoom";

	public static int shareFinished;
	public static Integer payErrorCode;
	public static Integer payProductId;
	public static Integer packageType;
	public static Integer packageCount;

	public static void reset() {
		shareFinished = 0;
		payErrorCode = null;
		payProductId = null;
		packageType = null;
		packageCount = null;
	}

	@Implementation
	protected static void nativeShareFinish() {
		shareFinished++;
		Log.i(TAG, "nativeShareFinish");
	}

	@Implementation
	protected static void nativePayResult(int errorCode, int productId) {
		payErrorCode = errorCode;
		payProductId = productId;
		Log.i(TAG, "nativePayResult(" + errorCode + ", " + productId + ")");
	}

	@Implementation
	protected static void updateUserPackage(int type, int count) {
		packageType = type;
		packageCount = count;
		Log.i(TAG, "updateUserPackage(" + type + ", " + count + ")");
	}
}
