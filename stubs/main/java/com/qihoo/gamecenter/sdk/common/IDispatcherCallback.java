/*
 * Stand-in for the 360 game SDK's callback interface (the SDK is not served by any registry).
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	public void onFinished(String data);
}
