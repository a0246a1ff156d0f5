/*
 * Forwards level, payment, purchase, item-use and reward events unchanged to Umeng's UMGameAgent,
 * with one agent call per method. getInstance hands out a lazily created shared object. register
 * stores the Context in a static field and initialises the agent. flush, onPause and onResume pass
 * that stored Context on, so they belong after register.
 */
package com.cyroren.crazyBoom.analytics;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

public class GameAnalytics implements IAnalytics
{
	/**
	 * Static, so the Context given to register is shared no matter which instance is used.
	 */
	private static Context _context = null;	
	private static GameAnalytics instance = null;
	
	public static GameAnalytics getInstance()
	{
		if(instance == null)
		{
			instance = new GameAnalytics();
		}
		
		return instance;
	}
	
	public void register(Context context)
	{		
		_context = context;
		// Debug mode is switched on before init on every register call.
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(_context);
	}
	
	@Override
	public void analyticsStartLevel(String level) 
	{
		UMGameAgent.startLevel(level);	
	}
	
	@Override
	public void analyticsFailLevel(String level) 
	{
		UMGameAgent.failLevel(level);	
	}
	
	@Override
	public void analyticsFinishLevel(String level) 
	{
		UMGameAgent.finishLevel(level);	
	}
		
	@Override
	public void analyticsPay(double moneyAmount, double virtualAmount, int payChannel) 
	{
		UMGameAgent.pay(moneyAmount, virtualAmount, payChannel);
	} 
	
	@Override
	public void analyticsPay(double cash, String item, int amount, double virtualAmount, int payChannel) 
	{
		UMGameAgent.pay(cash, item, amount, virtualAmount, payChannel);
	}
	
	@Override
	public void analyticsBuy(String item, int amount, double virtualAmount) 
	{		
		UMGameAgent.buy(item, amount, virtualAmount);
	} 
	
	@Override
	public void analyticsUse(String item, int amount, double virtualAmount) 
	{		
		UMGameAgent.use(item, amount, virtualAmount);		
	}
	
	@Override
	public void analyticsBonus(int coin, int trigger) 
	{
		UMGameAgent.bonus(coin, trigger);
	}
	
	@Override
	public void analyticsFlush()
	{
		UMGameAgent.flush(_context);
	}
	
	public void onPause()
	{
		UMGameAgent.onPause(_context);
	} 
	 
	public void onResume()
	{
		UMGameAgent.onResume(_context);
	}
}
