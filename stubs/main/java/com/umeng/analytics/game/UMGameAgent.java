/*
 * Stand-in for Umeng's game analytics agent (no registry serves it). Each event is queued and
 * logged; an event before init(Context) is dropped, and the log says so; flush sends (logs) the
 * queue and empties it.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {

	private static final String TAG = "UMGameAgent";

	private static Context context = null;
	private static boolean debug = false;
	private static final List<String> queue = new ArrayList<String>();

	public static void setDebugMode(boolean pDebug) {
		debug = pDebug;
	}

	public static void init(Context pContext) {
		context = pContext;
		Log.d(TAG, "init " + pContext.getPackageName() + (debug ? " (debug)" : ""));
	}

	private static synchronized void event(String pEvent) {
		if (context == null) {
			Log.w(TAG, "not initialised, dropped: " + pEvent);
			return;
		}
		queue.add(pEvent);
		Log.d(TAG, "queued: " + pEvent);
	}

	public static void startLevel(String level) {
		event("startLevel " + level);
	}

	public static void failLevel(String level) {
		event("failLevel " + level);
	}

	public static void finishLevel(String level) {
		event("finishLevel " + level);
	}

	public static void pay(double money, double coin, int source) {
		event("pay " + money + " coin " + coin + " source " + source);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		event("pay " + money + " item " + item + " x" + number + " price " + price + " source " + source);
	}

	public static void buy(String item, int number, double price) {
		event("buy " + item + " x" + number + " price " + price);
	}

	public static void use(String item, int number, double price) {
		event("use " + item + " x" + number + " price " + price);
	}

	public static void bonus(double coin, int trigger) {
		event("bonus " + coin + " trigger " + trigger);
	}

	public static void onResume(Context pContext) {
		event("resume " + pContext);
	}

	public static void onPause(Context pContext) {
		event("pause " + pContext);
	}

	/**
	 * pContext is ignored and the events only reach the log, unlike Umeng, which uploads them to
	 * its servers.
	 */
	public static synchronized void flush(Context pContext) {
		Log.d(TAG, "sent " + queue.size() + " events: " + queue);
		queue.clear();
	}
}
