/*
 * Stand-in for the JPush SDK's entry point (no registry serves it): it only logs.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static boolean debug = false;

	public static void setDebugMode(boolean pDebug) {
		debug = pDebug;
	}

	public static void init(Context context) {
		Log.d("JPush", "init " + context.getPackageName() + (debug ? " (debug)" : ""));
	}
}
