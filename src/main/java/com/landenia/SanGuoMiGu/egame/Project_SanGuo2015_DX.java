/*
 * Cocos2d-x game activity that connects native code to the Egame payment SDK and TalkingData
 * analytics. onCreate stores the activity statically, sends the APK path and channel to native
 * code and initializes Egame. Static methods called from native code post message codes to a
 * Handler that runs the purchase, exit and more-games flows. Purchases read the static BuyTag,
 * BuyPID and orderID; the analytics charge methods also set and clear orderID, so a charge request
 * followed by a purchase shares one order ID.
 */
package com.landenia.SanGuoMiGu.egame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.paysdk.EgameExitListener;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Project_SanGuo2015_DX extends Cocos2dxActivity {

	public static final String TAG = "三国女武神";
	private static Handler mHandler = null;

	/**
	 * Set in onCreate; the payment and exit calls pass it to Egame, so they depend on onCreate
	 * having run.
	 */
	static Activity mActivity = null; 
	
	/**
	 * ShowBuyDialog writes this and the pay callbacks read it back, so a second purchase started
	 * before a callback changes the tag that callback reports.
	 */
	public static String BuyTag = "";
	public static String BuyPID = "";
	/**
	 * Null means there is no current order: the charge-request method sets it, BuyDialog reuses
	 * it, and charge success clears it.
	 */
	public static String orderID = null;
	/**
	 * onCreate sends this value to native code as the channel.
	 */
	public static String device_token = "channel_dx";
	
	private static TDGAAccount mAccount;
	
	
	static {
        // Loads the native library when the class initializes, before any CallBackToC native call
        // from this activity.
        System.loadLibrary("game");
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        mActivity = this;
        
        
        System.out.println("SetAppPath Test: getPackageResourcePath:"+getPackageResourcePath());
        SetAppPath(getPackageResourcePath());
        
        CallBackToC.Setchannel(device_token);
        
        EgamePay.init(this);
    }
       
    @Override
	protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		TalkingDataGA.onPause(this);
	}
    
    /**
     * 购买窗口调用
     **/
    public static void ShowBuyDialog(String buyPID,String Price ,String IAPstr )
    {
    	BuyTag = IAPstr;
    	BuyPID = buyPID;
    	// The message carries only its code, so the purchase data travels through static fields
    	// and BuyDialog runs later on the handler's thread.
    	handler.sendEmptyMessage(1);
    }
    
    public static void ShowBuyAlipay(String m_name,String jiage ,String IAPstr )
    {
    	
    }
    

	public static void BuyDialog()
    {
    	// Reuses the order ID from an earlier charge request so analytics and payment refer to the
    	// same order, and generates one only when none is set.
    	if (orderID == null || orderID.length() <= 0) {
			orderID = getOutTradeNo();
		}
    	if (orderID != null) {
			
    			HashMap<String, String> payParams = new HashMap<String, String>();
    			// The product ID passed to ShowBuyDialog goes under the toolsAlias key.
    			payParams.put("toolsAlias", BuyPID);
    			payParams.put("priority", "other");
    			Pay(payParams);
    	} else {
    				Log.d(TAG, "test " +"订单号未定义，支付返回后游戏会崩溃");
    	}
    }
    private static void Pay(HashMap<String, String> payParams) {
		EgamePay.pay(mActivity, payParams, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> params) {
				// Only success reports the order ID; failure and cancel send empty strings for
				// both the order and the state.
				CallBackToC.CpayCallBack(BuyTag, orderID, "");
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				CallBackToC.CpayCallBack(BuyTag, "", "");
			}

			@Override
			public void payCancel(Map<String, String> params) {
				CallBackToC.CpayCallBack(BuyTag, "", "");
			}
		});
	}
    public static String getOutTradeNo() {
		// The MMddHHmmss timestamp gives 10 characters and the random int follows; substring keeps
		// the first 16, so nextInt 123456789 adds 123456, and a negative int adds its minus sign
		// and five digits.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 16);
		return key;
	}
    
    public static void	C_J_TakingData_onEvent( String IDstr, String KeyStr )
	{
    	HashMap<String,String> map = new HashMap<String,String>();
    	// The event's single parameter is keyed by the event ID itself, so the map always holds
    	// one entry.
    	map.put(IDstr, KeyStr);
    	TalkingDataGA.onEvent(IDstr,map);
	}
	
	public static void  C_J_TakingData_setAccount(  )
	{
		
		
		String useridstr = J_C_getIosDeviceId();
		// Each account method fetches the account again for this ID and marks it anonymous before
		// setting its own field.
		mAccount = TDGAAccount.setAccount(useridstr);
		mAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
	}
	
	public static void 	C_J_TakingData_setAccountName( String Name )
	{
		String useridstr = J_C_getIosDeviceId();
		mAccount = TDGAAccount.setAccount(useridstr);
		mAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		mAccount.setAccountName(Name);
	}
	
	public static void	C_J_TakingData_setLevel( int Level )
	{
		String useridstr = J_C_getIosDeviceId();
		mAccount = TDGAAccount.setAccount(useridstr);
		mAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		mAccount.setLevel(Level);
	}
	
	public static void 	C_J_TakingData_setGameServer( String Server)
	{
		String useridstr = J_C_getIosDeviceId();
		mAccount = TDGAAccount.setAccount(useridstr);
		mAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		mAccount.setGameServer(Server);
	}

	public static void	C_J_TakingData_onChargeRequest( String iapId,String jiage ,String currencyType, String yuanbao,String paymentType)
	{
		orderID = null;
		// Each charge request replaces any earlier order ID; BuyDialog later pays with this one.
		orderID = getOutTradeNo();
		// Price and currency amount arrive as strings; non-numeric text throws
		// NumberFormatException before anything is reported.
		int jiage1 = Integer.parseInt(jiage);
		int yuanbao1 = Integer.parseInt(yuanbao);
		TDGAVirtualCurrency.onChargeRequest(orderID,iapId,jiage1,currencyType,yuanbao1,paymentType);
	}
	
	public static void 	C_J_TakingData_onChargeSuccess()
	{
		
		TDGAVirtualCurrency.onChargeSuccess(orderID);
		// Clearing it makes the next BuyDialog that has no charge request before it generate a
		// fresh ID.
		orderID = null;
	}
	
	public static void	C_J_TakingData_onReward( String reason, int virtualCurrencyAmount )
	{
		TDGAVirtualCurrency.onReward(virtualCurrencyAmount,reason);
	}
	
	public static void C_J_TakingData_onBegin( String missionId ) 
	{
		TDGAMission.onBegin(missionId);
	}
	
	public static void	C_J_TakingData_onCompleted( String missionId )
	{
		TDGAMission.onCompleted(missionId);
	}
	
	public static void	C_J_TakingData_onFailed( String missionId,String cause )
	{
		TDGAMission.onFailed(missionId, cause);
	}
	
	public static void	C_J_TakingData_onPurchase( String item,String itemNumber, String priceInVirtualCurrency )
	{
		int Number = Integer.parseInt(itemNumber);
		int Currency = Integer.parseInt(priceInVirtualCurrency);
		TDGAItem.onPurchase(item,Number,Currency);
	}
	
	public static void	C_J_TakingData_onUse( String item,int itemNumber )
	{
		TDGAItem.onUse(item,itemNumber);
	}
	
	
	
	
	public static void SetAppPath(String path)
	{
		CallBackToC.javaToc_SetAppPath(path);
	}

	public static String J_C_getIosDeviceId()
	{
		String id = "";
		// Returns Settings.Secure.ANDROID_ID, read through the context from getContext().
		id = Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
		return id;
	}
	

	public static String C_J_isNetwork()
	{
		// Native callers receive the network state as the string "true" or "false".
		String b = "";
		if(J_C_isNetworkOK() == true)
		{
			b = "true";
		}
		else
		{
			b = "false";
		}
		return b;
	}
	
	public static boolean J_C_isNetworkOK()
	{
		boolean b = false;

		try
		{
			ConnectivityManager mgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			if (mgr != null)
			{
				NetworkInfo info = mgr.getActiveNetworkInfo();
				// Reports online only with an active, connected network; any exception leaves the
				// result false.
				if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED)
				{
					b = true;
				}
			}
		}
		catch (Exception e)
		{

		}
		return b;
	}
	
	public static void J_C_toOpenNetworkURL( String url )
	{
		Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW,uri);
        getContext().startActivity(it);
	}
	
	public static void ShowExitGame()
	{
		handler.sendEmptyMessage(2);
	}
	
	public static void ShowMoreGame(String url)
	{
		handler.sendEmptyMessage(3);
	}

	/**
	 * Dispatches on the message code: 1 starts a purchase, 2 shows Egame's exit dialog, 3 opens
	 * more games, and other codes are ignored. The no-argument Handler binds to the looper of the
	 * thread that initializes this class.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				BuyDialog();
				break;
			case 2:	
				EgamePay.exit(mActivity,new EgameExitListener(){
					   @Override
					   public void cancel(){
						   
					   }
					   @Override
					   public void exit(){
						   // Only confirming the exit reaches native ExitGame; cancel leaves the
						   // game running.
						   CallBackToC.ExitGame();
					   }
				   });
				break;
			case 3:
				EgamePay.moreGame(mActivity);
				break;
			default:break;
			}
		}
	};
	
	
}
