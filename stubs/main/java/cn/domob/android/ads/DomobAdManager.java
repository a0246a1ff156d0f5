/*
 * Stand-in for the Domob SDK's DomobAdManager: only the reasons an ad can fail.
 */
package cn.domob.android.ads;

public final class DomobAdManager {

	public enum ErrorCode {
		INTERNAL_ERROR,
		NETWORK_ERROR,
		NO_FILL
	}

	private DomobAdManager() {
	}
}
