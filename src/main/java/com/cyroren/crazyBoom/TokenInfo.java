/*
 * Extracts the access_token field from a JSON answer. parseJson returns null for empty text,
 * malformed JSON, or a missing or empty token, so every instance holds a non-empty token.
 */
package com.cyroren.crazyBoom;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏服务器用授权码换来的access token
 */
public class TokenInfo {

	private final String mAccessToken;

	private TokenInfo(String accessToken) {
		mAccessToken = accessToken;
	}

	public static TokenInfo parseJson(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			String accessToken = new JSONObject(jsonString).optString("access_token");
			return TextUtils.isEmpty(accessToken) ? null : new TokenInfo(accessToken);
		} catch (JSONException e) {
			return null;
		}
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
