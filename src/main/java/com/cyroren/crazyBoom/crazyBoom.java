/*
 * Hosts the Cocos2d-x game activity and connects its native code to Java-side services: social
 * sharing, 360 account login and payment, ads, analytics and push. A purchase starts in doSdkPay,
 * which saves the request and then either opens the pay screen or starts login. After login, the
 * flow goes from mLoginCallback to the authorization code, then a token from the game server, then
 * user info from 360, and onGotUserInfo calls doSdkPay again with the saved values. The pay result
 * and each failure along the way reach native code through nativePayResult. The static mActivity
 * and mController are set in onCreate, and the static entry points depend on them.
 */
package com.cyroren.crazyBoom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cyroren.crazyBoom.ads.AdManager;
import com.cyroren.crazyBoom.analytics.GameAnalytics;
import com.cyroren.crazyBoom.analytics.IAnalytics;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class crazyBoom extends Cocos2dxActivity implements IAnalytics{


	
	/**
	 * onGotTokenInfo appends the access token and then a fields query to this address.
	 */
	public static final String USER360 = "https://openapi.360.cn/user/me.json?access_token=";
	/**
	 * Passed as notify_uri in the pay bundle.
	 */
	public static final String BAOPIQIPAYURL = "http://www.game.example/api/360ok.php";
	/**
	 * The authorization code from the login callback is appended here, and the response is parsed
	 * as a TokenInfo.
	 */
	public static final String BAOPIQIURL = "https://www.game.example/api/360.php?id=game&code=";

	
	/**
	 * Holds the last error_code from the pay callback so that the Runnable posted to the GL thread
	 * can read it later.
	 */
	private int errorCode = -1;
	/**
	 * m_amount, m_productId and m_isLandScape are saved by doSdkPay so that onGotUserInfo can
	 * resume the same purchase after login finishes.
	 */
	private int m_amount;
	private int m_productId;
	private boolean m_isLandScape;
	
	/**
	 * Replaced with a new main-looper Handler on every openShareBoard or requestAd call.
	 */
	private static Handler mHandler = null;
	/**
	 * Points at the running activity from onCreate onward; the static methods reach the activity
	 * through it.
	 */
	private static Cocos2dxActivity mActivity = null;
	private TokenInfo mTokenInfo;
	
	static {
		// The native library must be loaded before any native method runs; TAG is assigned here
		// because it is a blank static final declared further down.
		System.loadLibrary("crazyBoom");
		TAG = crazyBoom.class.getSimpleName();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mActivity = this;
		
		// The SDK is initialized with a callback that ignores its result, and it is torn down in
		// onDestroy.
		Matrix.init(this,false, new IDispatcherCallback() {
			
			@Override
			public void onFinished(String data) {
				
				//do nothing
			}
		});
		
		mController = UMServiceFactory.getUMSocialService("com.aigcar", RequestType.SOCIAL);
		
		// The listener unregisters itself when a share completes, so it fires once per share;
		// openShareBoard registers it again each time.
		mSnsListener = new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				Log.e("开始分享", "发送中。。。");
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				Log.e("分享成功", "finished。。。");
				mController.unregisterListener(mSnsListener);
				// The native side is told only about a share that reports code 200.
				if (eCode == 200) {
					nativeShareFinish();
				}
				
			}
		};
		
		mController.registerListener(mSnsListener);
		
		AdManager.getInstance().register(mActivity);
		GameAnalytics.getInstance().register(mActivity);

		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(mActivity);     		// 初始化 JPush


	
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// crazyBoom should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Matrix.destroy(this);
		
	}
	static private UMSocialService mController;
	private static SocializeListeners.SnsPostListener mSnsListener ;
	public static native void nativeShareFinish();
	public static void openShareBoard(final String message,final String img) {
		
		mHandler=new Handler(Looper.getMainLooper());

	    // Posting to the main looper with a 100 ms delay lets callers on other threads, such as
	    // the GL thread, open the share UI.
	    mHandler.postDelayed(new Runnable() {
		
		@Override
		public void run() {
			if (mActivity != null) {
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.getConfig().setSsoHandler(new QZoneSsoHandler(mActivity));
				mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
				addWXPlatform();
				addQQPlatform();
				
				mController.setShareContent(message);
				mController.setShareMedia(new UMImage(mActivity, R.drawable.icon));
				// Unregistering first keeps the listener from being registered twice, because
				// onCreate registered it and a share may not have completed since.
				mController.unregisterListener(mSnsListener);
				mController.registerListener(mSnsListener);
			
				mController.openShare(mActivity, false);
				
			}
			
		}
	     }, 100);
	
	}
	
	private static void addWXPlatform(){
		String appId = "YOUR_WX_APP_ID";
		String contentUrl = "http://game.example/u.php";
	
		mController.getConfig().supportWXPlatform(mActivity,appId,contentUrl);
	}
	
	private static void addQQPlatform(){
		mController.getConfig().supportQQPlatform(mActivity, false, "http://www.umeng.com");
	}
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; onCreate must already have set mActivity.
	 */
	public static void openURL(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		mActivity.startActivity(intent);

	}
// 360SDK
	
	private static final String TAG;          
	        
	protected static final String RESPONSE_TYPE_CODE = "code";
	
	private static final String AUTH_CODE = "code";
	
	private QihooUserInfo mQihooUserInfo = null;
	/**
	 * HTTP请求的异步实现
	 */
	private SdkHttpTask mSdkHttpTask;
	
	/**
	 * 登录操作的回调
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		// A null code from the parser sends result 6 to native code in onGotAuthorizationCode.
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mLoginCallback, data is " + data);
			String authCode=parseAuthorizationCode(data);
			onGotAuthorizationCode(authCode);
		}
	};
	
	
	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {

		Log.w("getLoginIntent..",".");
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// function_code 1 selects the login screen, while doSdkPay sets 2 for payment on the same
		// container activity.
		bundle.putInt("function_code", 1);
		
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);

		return intent;
	}
	
	
	
	/**
	 * Returns null when data is empty, is not valid JSON, or has an errno other than 0 (a missing
	 * errno counts as -1); otherwise it returns the code string from the data object.
	 */
	private String parseAuthorizationCode(String data) {

		String authorizationCode = null;

		if (!TextUtils.isEmpty(data)) {
			try {

				JSONObject json = new JSONObject(data);
				int errCode = json.optInt("errno", -1);

				if (errCode == 0) {
					JSONObject dataObject = json
							.optJSONObject("data");
					authorizationCode = dataObject.optString(AUTH_CODE);

				}

			} catch (JSONException e) {

				e.printStackTrace();

			}
		}

		Log.d(TAG, "parseAuthorizationCode=" + authorizationCode);
		
		return authorizationCode;
	}
	
	public void onGotAuthorizationCode(String authCode) {
		if (authCode != null) {	
			
			// Second step of the login chain: the authorization code is exchanged for a token at
			// the game server.
			mSdkHttpTask = new SdkHttpTask(this);

			String url = BAOPIQIURL + authCode;

			mSdkHttpTask.doGet(new SdkHttpListener() {
				
				@Override
				public void onResponse(String response) {
					Log.d(TAG,"onGotAuthorizationCode onResponse");
					
					TokenInfo tokenInfo = TokenInfo.parseJson(response);
					onGotTokenInfo(tokenInfo);
					// The reference is cleared once the request ends, whether it succeeded or was
					// cancelled.
					mSdkHttpTask = null;
					
				}
				
				@Override
				public void onCancelled() {
					onGotTokenInfo(null);
					mSdkHttpTask = null;
					
				}
			}, url);
		}
		else{
			// No authorization code, so the purchase stops with result 6 for the saved product.
			nativePayResult(6, m_productId);
		}
		
	}
	

	
	public void onGotTokenInfo(final TokenInfo tokenInfo) {

		if (tokenInfo != null) {
			
			// The stored token is later read by getPayIntent, so it must be set before any pay
			// intent is built.
			mTokenInfo = tokenInfo;

			mSdkHttpTask = new SdkHttpTask(this);

			// For a token "abc" this gives USER360 + "abc&fields=id,name,avatar,sex,area".
			String url = USER360 + tokenInfo.getAccessToken() + "&fields=id,name,avatar,sex,area";

			mSdkHttpTask.doGet(new SdkHttpListener() {
				
				@Override
				public void onResponse(String response) {
					Log.d(TAG,"onResponse="+response);
					QihooUserInfo userInfo = QihooUserInfo.parseJson(response);
					onGotUserInfo(userInfo);
					mSdkHttpTask = null;
				}
				
				@Override
				public void onCancelled() {
					onGotUserInfo(null);
					mSdkHttpTask = null;
				}
			}, url);
			
		}else{
			// A missing or cancelled token ends the purchase with result 4.
			nativePayResult(4, m_productId);
		}

	}
	public void onGotUserInfo(QihooUserInfo userInfo) {

		if (userInfo != null && userInfo.isValid()) {

			mQihooUserInfo = userInfo;

			// Resumes the purchase with the values doSdkPay saved; because mQihooUserInfo is now
			// set, this call opens the pay screen instead of logging in again.
			doSdkPay(m_isLandScape, m_amount, m_productId, null);

		} else {
			// Null or invalid user info ends the purchase with result 5.
			nativePayResult(5, m_productId);
			
		}

	}	
	
	/**
	 * mTokenInfo and mQihooUserInfo must both be set; doSdkPay only calls this after login has
	 * filled them.
	 */
	protected Intent getPayIntent(boolean isLandScape, boolean isBgTransparent, int amount, int productId) {
		final int RATE = 150; // 1元充值多少Q币
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", mTokenInfo.getAccessToken());
		bundle.putString("qihoo_user_id", mQihooUserInfo.getId());
		// An amount of 6 is sent as "600", with the rate of 150 alongside it.
		bundle.putString("amount", amount * 100 + ""); 	// 充值点数，支付金额的100倍（精确到分）
		bundle.putString("rate", RATE + ""); 			// 1元充值多少Q币
		bundle.putString("product_name", "gold apple"); 	// 商品名
		bundle.putString("product_id", productId + ""); 		// 商品id
		bundle.putString("notify_uri", BAOPIQIPAYURL); 			// 支付结果通知地址
		bundle.putString("app_name","暴脾气");
		bundle.putString("app_user_name",mQihooUserInfo.getName());
		bundle.putString("app_user_id",mQihooUserInfo.getId());

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
			
		return  intent;
	}
	
	public void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
		Log.w("doSdkLogin..",".");
		// 获取登录Intent
		Intent intent = getLoginIntent(isLandScape, isBgTransparent);
		
		Matrix.invokeActivity(this, intent, mLoginCallback);
	}
	
	/**
	 * The arguments are saved before the login check so that the login chain can replay them; the
	 * user argument is not read.
	 */
	public void doSdkPay(boolean isLandScape, int amount, int productId, String user) {
		// 判断用户是否已经成功用360账号登陆
		m_amount = amount;
		m_productId = productId;
		m_isLandScape = isLandScape;
		
		if (mQihooUserInfo != null) {		
						
			// 获取支付Intent
			Intent intent = getPayIntent(m_isLandScape, true, m_amount, m_productId);
			// The pay bundle has no function code, so 2 is added here to select payment.
			intent.putExtra("function_code", 2);
			intent.putExtra("login_bg_transparent", false);

			// 使用Matrix的invokeActivity打开
			Matrix.invokeActivity(mActivity, intent, mPayCallback);
				
		} else {
			
			// 如果未登陆，需要用户先登录
			doSdkLogin(m_isLandScape, true);
		}
	}
	
	/**
	 * Reads error_code, reports it to native code on the GL thread, then shows a toast. A missing
	 * error_code throws before anything is reported.
	 */
	private IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mPayCallback, data is " + data);
			
			try {
				JSONObject jsonRes = new JSONObject(data);

				// error_code 状态码
				errorCode = jsonRes.getInt("error_code");
				mActivity.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						nativePayResult(errorCode, m_productId);
					}
				});
				
				// error_msg 状态描述
				String errorMsg = jsonRes.getString("error_msg");
				// The pay_callback_toast resource is formatted with the code and the message.
				String text = getString(R.string.pay_callback_toast, errorCode, errorMsg);
			
		
				Toast.makeText(crazyBoom.this, text, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	private static native void nativePayResult(int errorCode,int productId);
	
	private native static void updateUserPackage(int type,int count);
	
	// 广告平台
	public void requestAd(final int platform, final int type){
		
		Log.d("请求广告平台：", Integer.toString(platform));
		Log.d("请求广告类型：", Integer.toString(type));
		
		
		mHandler=new Handler(Looper.getMainLooper());

		// Same main-thread hop with a 100 ms delay as openShareBoard; the request is dropped if no
		// activity is set.
		mHandler.postDelayed(new Runnable() {
		
			@Override
			public void run() {
				
				if (mActivity != null) {
					
					AdManager.getInstance().requestAd(platform, type);				
				}
		
			}
		}, 100);
	}
	
	public void loadDomobOfferWall() {
		
		AdManager.getInstance().loadOfferWall();
		
	}
	
	public void onConsumePointsSucess(final int consumed) {
		// The consumed points are applied to the user package on the GL thread, with type 0.
		mActivity.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				updateUserPackage(0, consumed);
			}
		});
		
	}
	
	// analytics
	public static String ANALYTICS_TAG = "友盟统计：";

	
	/**
	 * Each analytics method logs its arguments and then passes them unchanged to the GameAnalytics
	 * singleton.
	 */
	@Override
	public void analyticsStartLevel(String levelNum) {
		
		Log.d(ANALYTICS_TAG + "level start", levelNum);
		GameAnalytics.getInstance().analyticsStartLevel(levelNum);
	}

	@Override
	public void analyticsFailLevel(String level) {
		Log.d(ANALYTICS_TAG + "level fail",level);
		GameAnalytics.getInstance().analyticsFailLevel(level);
	}

	@Override
	public void analyticsFinishLevel(String level) {
		Log.d(ANALYTICS_TAG + "level finish", level);
		GameAnalytics.getInstance().analyticsFinishLevel(level);
	}
	@Override
	public void analyticsPay(double amount, double coin, int source) {
		Log.d(ANALYTICS_TAG + "支付兑换金币", Double.toString(amount));

		GameAnalytics.getInstance().analyticsPay(amount,coin,source);
	}
	@Override
	public void analyticsPay(double amount, String item, int number, double price, int source) {
		Log.d(ANALYTICS_TAG + "支付直接购买道具", Double.toString(amount));
		GameAnalytics.getInstance().analyticsPay(amount,item,number,price,source);
	}

	@Override
	public void analyticsBuy(String item, int amount, double price) {
		Log.d(ANALYTICS_TAG + "使用金币购买道具", item);
		GameAnalytics.getInstance().analyticsBuy(item,amount,price);
	}

	@Override
	public void analyticsUse(String item, int amount, double price ) {
		Log.d(ANALYTICS_TAG + "使用道具", item);
		Log.d(ANALYTICS_TAG + "使用道具数量", Integer.toString(amount));
		Log.d(ANALYTICS_TAG + "道具价格", Double.toString(price));
		GameAnalytics.getInstance().analyticsUse(item,amount,price);
	}
	@Override
	public void analyticsBonus(int amount, int source) {
		Log.d(ANALYTICS_TAG + "获得金币", Integer.toString(amount));
		GameAnalytics.getInstance().analyticsBonus(amount,source);
	}
	@Override
	public void analyticsFlush() {
		GameAnalytics.getInstance().analyticsFlush();
	}
	/**
	 * Forwards the resume and pause lifecycle events so that analytics sessions follow the
	 * activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		GameAnalytics.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		GameAnalytics.getInstance().onPause();
	}

	/**
	 * Returns the activity as a plain Object, or null before onCreate.
	 */
	public static Object getJavaActivity() {
		return mActivity;
	}
	
    @Override
    public boolean dispatchKeyEvent  (KeyEvent event) 
    {
        // Only the first press-down of Back opens the confirmation, so auto-repeat does not stack
        // dialogs.
        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK
                 && event.getAction() == KeyEvent.ACTION_DOWN
                 && event.getRepeatCount() == 0 )
        {
        	
        	 
        new AlertDialog.Builder(this).setTitle("确定退出游戏吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dlg, int i) {
                 return;
             }
         }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dlg, int i) {
                 finish();
             }
         }).show();
 
            // The Back press is consumed, so the activity closes only through the confirm button's
            // finish(); all other keys go to the default handling.
            return true;
        }
 
        return super.dispatchKeyEvent(event);
    }
	
}
