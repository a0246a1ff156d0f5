/*
 * Stand-in for the 360 game SDK's Matrix (sign-in and billing, which are not rebuilt here).
 * invokeActivity answers on the main thread by the intent's "function_code": 1, login, with a
 * fresh authorization code; 2, pay, unpaid, unless a test's own call to answerPaid(true) says so.
 */
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {

	private static final String TAG = "Matrix";

	private static boolean paid = false;

	/** For tests only: whether the next pay intents are answered as paid. */
	public static void answerPaid(boolean aPaid) {
		paid = aPaid;
	}

	public static void init(Activity activity, boolean isLandScape, IDispatcherCallback callback) {
		Log.d(TAG, "init " + activity.getClass().getSimpleName());
	}

	public static void destroy(Activity activity) {
		Log.d(TAG, "destroy " + activity.getClass().getSimpleName());
	}

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo aInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return aInfo.metaData == null ? null : aInfo.metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void invokeActivity(Activity activity, Intent intent, final IDispatcherCallback callback) {
		final String aAnswer;
		try {
			JSONObject aJson = new JSONObject();
			int aFunction = intent.getIntExtra("function_code", 0);
			if (aFunction == 1) {
				JSONObject aData = new JSONObject();
				aData.put("code", UUID.randomUUID().toString().replace("-", ""));
				aJson.put("errno", 0);
				aJson.put("data", aData);
			} else if (aFunction == 2) {
				aJson.put("error_code", paid ? 0 : 1);
				aJson.put("error_msg", paid ? "支付成功" : "支付未完成");
			} else {
				aJson.put("errno", -1);
			}
			aAnswer = aJson.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Log.d(TAG, "invokeActivity answers " + aAnswer);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onFinished(aAnswer);
			}
		});
	}
}
