/*
 * Stand-in for the Umeng share SDK (no registry serves it).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
