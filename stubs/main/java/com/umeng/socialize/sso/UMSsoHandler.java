/*
 * Stand-in for the Umeng share SDK (no registry serves it): a platform's sign-in handler, which adds that platform to the board.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {

	public abstract SHARE_MEDIA getPlatform();
}
