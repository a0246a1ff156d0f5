/*
 * Declares the analytics calls the game makes: level start, fail and finish, two forms of payment,
 * item purchase and use, rewards, and an immediate send. GameAnalytics implements each of them.
 */
package com.cyroren.crazyBoom.analytics;

public interface IAnalytics
{
	public void analyticsStartLevel(String level);
	
	public void analyticsFailLevel(String level);
	
	public void analyticsFinishLevel(String level);
	
	public void analyticsPay(double moneyAmount, double virtualAmount, int payChannel);
	
	public void analyticsPay(double cash, String item, int amount, double price, int payChannel);
	
	public void analyticsBuy(String item, int amount, double price);
	
	public void analyticsUse(String item, int amount, double price);
	
	public void analyticsBonus(int virtualAmount, int triggerType);
	
	public void analyticsFlush();
}
