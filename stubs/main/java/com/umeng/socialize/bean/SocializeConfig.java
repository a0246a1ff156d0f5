/*
 * Stand-in for the Umeng share SDK (no registry serves it): the platforms configured for the share board, in the order they were added.
 */
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	private final Set<SHARE_MEDIA> platforms = new LinkedHashSet<SHARE_MEDIA>();

	public void setSsoHandler(UMSsoHandler handler) {
		platforms.add(handler.getPlatform());
	}

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
		platforms.add(SHARE_MEDIA.WEIXIN);
	}

	public void supportQQPlatform(Activity activity, boolean useQQImage, String targetUrl) {
		platforms.add(SHARE_MEDIA.QQ);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return new ArrayList<SHARE_MEDIA>(platforms);
	}
}
