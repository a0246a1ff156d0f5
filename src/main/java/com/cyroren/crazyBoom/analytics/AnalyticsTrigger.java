package com.cyroren.crazyBoom.analytics;

/**
 * Event type codes for analytics calls; each value must stay distinct from the others.
 */
public interface AnalyticsTrigger
{
	int UMENG_ANALYTICS_GAME_START = 1;		//开始游戏
	int UMENG_ANALYTICS_GAME_FAIL = 2;		//游戏失败
	int UMENG_ANALYTICS_GAME_FINISH = 3;	//游戏过关	
	int UMENG_ANALYTICS_GAME_PAY = 4;		//游戏充值获取代币
	int UMENG_ANALYTICS_GAME_PAYNBUY = 5;	//游戏中使用充值的代币购买物品
	int UMENG_ANALYTICS_GAME_BUY = 6;		//游戏中购买道具
	int UMENG_ANALYTICS_GAME_USE = 7;		//游戏中使用道具
	int UMENG_ANALYTICS_GAME_BONUS = 8;		//奖励发奖
	int UMENG_ANALYTICS_GAME_FLUSH = 9;		//立即发送
}
