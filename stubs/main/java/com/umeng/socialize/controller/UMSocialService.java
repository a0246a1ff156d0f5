/*
 * Stand-in for the Umeng share SDK (no registry serves it): openShare shows a plain dialog listing the platforms configured so far;
 * picking one tells every registered listener onStart() and then onComplete(platform, 200, entity).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private String content;
	private UMImage media;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		listeners.remove(listener);
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	/**
	 * forceLogin is ignored, and picking a platform posts nothing anywhere, unlike the Umeng SDK,
	 * which shares to that platform and can report failure codes.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		new AlertDialog.Builder(activity).setTitle(content).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				share(platforms.get(which));
			}
		}).show();
	}

	private void share(SHARE_MEDIA platform) {
		Log.d("UMSocialService", "share to " + platform + ": " + content + (media == null ? "" : " with image " + media.resId));
		List<SocializeListeners.SnsPostListener> copy = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
		for (SocializeListeners.SnsPostListener listener : copy) {
			listener.onStart();
		}
		for (SocializeListeners.SnsPostListener listener : copy) {
			listener.onComplete(platform, 200, entity);
		}
	}
}
