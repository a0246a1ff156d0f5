/*
 * Stand-in for the Umeng share SDK (no registry serves it): what a share was about.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
