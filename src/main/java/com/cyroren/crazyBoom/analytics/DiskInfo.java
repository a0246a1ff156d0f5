/*
 * Plain holder pairing a public name string with an integer serial.
 */
package com.cyroren.crazyBoom.analytics;

public class DiskInfo {
	public String name;
	public int serial;
}
