package com.cyroren.crazyBoom.ads;

import android.util.Log;
import android.widget.Toast;

import cn.domob.data.OErrorInfo;
import cn.domob.data.OManager;

import com.cyroren.crazyBoom.crazyBoom;

/**
 * Offer wall singleton that converts any unspent points into game reward by consuming them and
 * reporting the difference.
 */
public class DomobOfferWall {

	private static DomobOfferWall instance = null;
	
	public static DomobOfferWall getInstance()
	{
		// init() runs right after construction, so all listeners are attached before the instance
		// is returned.
		if (instance == null) {
			instance = new DomobOfferWall();
			instance.init();
		}
		
		return instance;
	}
	
	// update include register domob supplier.
	private String PublisherID = "YOUR_DOMOB_OFFERWALL_PUBLISHER_ID";
	
	private String OfferWall = "积分墙：";

	private OManager mDomobOfferWallManager;
	
	// points
	private int lastConsumed = 0;
	
	/**
	 * Captures adContainer at construction, so AdManager.register() must come first.
	 */
	public DomobOfferWall()
	{
        mDomobOfferWallManager = new OManager(AdManager.adContainer, PublisherID);
	}
	
	/**
    * Opens the offer wall.<br/>
    * */
	public void loadOfferWall(){
		// The manager is always set by the constructor, so this check only matters if that
		// assignment ever changes.
		if(mDomobOfferWallManager != null){
			mDomobOfferWallManager.loadOfferWall();
		}
	}
	
	public void init()
	{
		// Each listener is set once; calling init() again would replace them with new ones.
		setAddWallListener();
		setConsumeListener();
		setCheckPointsListener();
	}
	
	/** 
     * DomobOfferWallManager.loadOfferWall() 's result will be notified by AddWallListener.<br/>
     * AddWallListener includes following 3 methods:<br/>
     * 1.void onAddWallFailed(OErrorInfo errorInfo);<br/>
     * 2.void onAddWallSucess();<br/>
     * 3.void onAddWallClose();<br/>
     * */
	private void setAddWallListener()
	{
		mDomobOfferWallManager.setAddWallListener(new OManager.AddWallListener() {
			
			// error!
			@Override
			public void onAddWallFailed(OErrorInfo mDomobOfferWallErrorInfo) {
				showToast(mDomobOfferWallErrorInfo.toString());
			}
			
			// OfferWall is closed after loaded.
			@Override
			public void onAddWallClose() {
				Log.d(OfferWall, "关闭积分墙");
			}
			
			// load OfferWall successfully, right after loaded.
			@Override
			public void onAddWallSucess() {
				// Checking points after the wall loads starts the chain: check, then consume the
				// leftover, then reward.
				mDomobOfferWallManager.checkPoints();
				Log.d(OfferWall, "成功加载积分墙");
			}
		});
	}
	
	/** 
     * DomobOfferWallManager.consumePoints() 's result will be notified by ConsumeListener.<br/>
     * ConsumeListener includes following 2 methods:<br/>
     * 1.void onConsumeFailed(OErrorInfo errorInfo);<br/>
     * 2.void onConsumeSucess(int totalpoints, int totalconsume, ConsumeStatus status); <br/>
     *   when status is SUCCEED, consume operate sucess;<br/>
     *   when status is ORDER_REPEAT, Order No. is already repeat, consume fail!;<br/>
     *   when status is OUT_OF_POINT, total points are insufficient, consume fail;<br/>
     * */
	private void setConsumeListener()
	{
		mDomobOfferWallManager.setConsumeListener(new OManager.ConsumeListener() {
			
			// error!
			@Override
			public void onConsumeFailed(OErrorInfo mDomobOfferWallErrorInfo) {
				showToast(mDomobOfferWallErrorInfo.toString());
			}
			
			// consume operate sucess
			@Override
			public void onConsumeSucess(int totalpoints, int totalconsume, OManager.ConsumeStatus cs) {
				switch(cs){
				case SUCCEED:{
					// 如何结果表明消耗成功，将消耗金苹果的结果反馈到游戏中：
					int gained = totalconsume - lastConsumed;
					((crazyBoom)AdManager.adContainer).onConsumePointsSucess(gained);
					// Updating the baseline stops the same consumption from being rewarded twice.
					lastConsumed = totalconsume;
					showToast("获得金苹果：" + gained);
					break;
				}
				case ORDER_REPEAT:{
					showToast("订单号重复，消费失败：总积分："+totalpoints+"总消费积分："+totalconsume);
					break;
				}
				case OUT_OF_POINT:{
					showToast("总积分不足，消费失败："+"总积分："+totalpoints+"总消费积分："+totalconsume);
					break;
				}
				default:{
					showToast("未知错误");
				}
				}
			}
		});
	}
	
	 /** 
     * DomobOfferWallManager.checkPoints() 's result will be notified by CheckPointsListener.<br/>
     * CheckPointsListener include following 2 method:<br/>
     * 1.void onCheckPointsFailed(OErrorInfo errorInfo);<br/>
     * 2.void onCheckPointsSucess(int totalpoints, int totalconsume);<br/>
     * */
	private void setCheckPointsListener()
	{
		mDomobOfferWallManager.setCheckPointsListener(new OManager.CheckPointsListener() {
			
			// error!
			@Override
			public void onCheckPointsFailed(OErrorInfo mDomobOfferWallErrorInfo) {
				showToast(mDomobOfferWallErrorInfo.toString());
			}
			
			// load OfferWall and checkPoints sucess.
			@Override
			public void onCheckPointsSucess(int totalpoints, int totalconsum) {   

				// The baseline comes from the server total, so a reward counts only what the next
				// consume adds.
				lastConsumed = totalconsum;
				// With 150 total and 100 consumed, 50 points are left and all of them are
				// consumed.
				int leftPoints = totalpoints - totalconsum;
				// Zero or negative leftovers start no consume call and no reward.
				if(leftPoints > 0)
					mDomobOfferWallManager.consumePoints(leftPoints);   
			}         
		});
	}
	
	/**
     * Show a message on Activity.<br/>
     * @param content    String to print.               
     * */
    public void showToast(final String content)
    {    
        // Posting to the UI thread lets listener callbacks show toasts from any thread.
        AdManager.adContainer.runOnUiThread(new Runnable() {   
            public void run() {   
                 
                Toast toast = Toast.makeText(AdManager.adContainer, content, Toast.LENGTH_SHORT);   
                toast.show();   
            }   
        }); 
    }   
}
