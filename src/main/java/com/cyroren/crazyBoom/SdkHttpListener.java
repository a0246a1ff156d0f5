/*
 * Receives the outcome of an asynchronous request: either a body or a call with no body at all.
 */
package com.cyroren.crazyBoom;

/**
 * 异步HTTP请求的回调，在主线程上调用
 */
public interface SdkHttpListener {

	public void onResponse(String response);

	public void onCancelled();
}
