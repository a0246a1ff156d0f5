/*
 * Stand-in for the Umeng share SDK (no registry serves it): the platforms a share board offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, TENCENT, WEIXIN, QQ
}
