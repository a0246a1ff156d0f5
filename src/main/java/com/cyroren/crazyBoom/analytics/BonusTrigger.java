/*
 * Integer codes naming where a reward came from, such as a boss.
 */
package com.cyroren.crazyBoom.analytics;

public interface BonusTrigger
{
	//发奖来源
	int WAN_JIA_ZENG_SONG = 1 ;
	int KAI_FA_SHANG_ZENG_SONG = 2;
	int YOU_XI_JIANG_LI = 3;
	int FROM_BOSS = 21;
}
