/*
 * Parses a user record from JSON text into an immutable id and name. parseJson returns null for
 * empty or malformed text, and isValid reports whether a non-empty id came back.
 */
package com.cyroren.crazyBoom;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360用户信息，来自360开放平台的用户接口
 */
public class QihooUserInfo {

	private final String mId;
	private final String mName;

	private QihooUserInfo(String id, String name) {
		mId = id;
		mName = name;
	}

	public static QihooUserInfo parseJson(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			// optString gives an empty string for a missing key, so JSON without an id still
			// builds an object that isValid then rejects.
			return new QihooUserInfo(json.optString("id"), json.optString("name"));
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(mId);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
