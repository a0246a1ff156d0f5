/*
 * Integer constants naming payment channels, of the kind analyticsPay takes as payChannel.
 */
package com.cyroren.crazyBoom.analytics;

public interface PayChannels
{
	int APPSTORE = 1;
	int ZHI_FU_BAO = 2;
	int WANG_YIN = 3;
	int CAI_FU_TONG = 4;
	int YI_DONG = 5;
	int LIAN_TONG = 6;
	int DIAN_XIN = 7;
	int PAYPAL = 8;
	int WANDOUJIA = 21;
}
