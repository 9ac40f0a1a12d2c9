/*
 * Static bridge from Java into native game code: each javaToC_ method forwards its arguments
 * unchanged to the matching native declaration below. The native implementations come from a
 * loaded native library, such as the "game" library the activity loads in its static block.
 * Callers may also call the native methods directly, as the activity does with CpayCallBack,
 * Setchannel and ExitGame. Calling a native method that has no loaded implementation throws
 * UnsatisfiedLinkError.
 */
package com.landenia.SanGuoMiGu.egame;

public class CallBackToC {

	

	public static void	payCallBack(String IAPstr ,String orderID,String statestr )
	{
	 	// The int returned by the native side is discarded here.
	 	CpayCallBack( IAPstr, orderID,  statestr);
	}
	
	public static void javaToC_SetMusicOnOff( int type )
	{
		SetMusicOnOff( type );
	}
	
	public static void	javaToC_SetSIMType( int type ){
		SetSIMType( type );
	}
	
	public static void	javaToC_channel( String channel ){
		Setchannel( channel );
	}
	
	public static void	javaToC_SetPushToken( String token ){
		SetPushToken( token );
	}
	
	/**
	 * The activity's SetAppPath calls this with the package resource path.
	 */
	public static void	javaToc_SetAppPath( String apppath ){
		SetAppPath( apppath );
	}
	
	public static void javaToC_ExitGame()
	{
		
		ExitGame();
	}
	
	public static void javaToC_AddShowLodingkey()
	{
		AddShowLodingkey();
	}
	
	public static void javaToC_DictShowLodingkey()
	{
		DictShowLodingkey();
	}
	
	public static void javaToC_SetMeData( String pintainame, String username, String UID, String iconurl)
	{
		SetMeData( pintainame,  username,  UID,  iconurl);
	}
	
	public static void javaToC_DelFriendFSnsPingtai( int pingtai)
	{
		DelFriendFSnsPingtai( pingtai);
	}
	
	public static void javaToC_loadFriendFSns( int pingtai, String uid, String link_name,
												String name, String profile_image_url, String pinyin)
	{
		loadFriendFSns( pingtai,  uid,  link_name,  name,  profile_image_url,  pinyin);
	}
	
	
	public static void javaToC_getAllServerFriend( int pingtai)
	{
		getAllServerFriend( pingtai);
	}
	
	public static void javaToC_FenXiangSuccessful( int pintai )
	{
		FenXiangSuccessful( pintai );
	}
	

	
	/**
	 * Receives the purchase tag, order ID and state; the activity passes an order ID only on
	 * payment success and empty strings otherwise.
	 */
	public static native int  CpayCallBack(String iapStr,String orderID,String state);
	
	public static native void	SetMusicOnOff( int value );
	
	public static native void	SetSIMType(int type);
	
	public static native void	Setchannel(String channel);
	
	public static native void	SetPushToken(String token );
	
	public static native void	SetAppPath(String apppath);


    public static native void ExitGame();
        
    public static native void AddShowLodingkey();
        
    public static native void DictShowLodingkey();
        
    public static native void SetMeData(String pintainame,String username,String UID,String iconurl);
        
    public static native void DelFriendFSnsPingtai( int pingtai);
    

    public static native void loadFriendFSns( int pingtai,String uid,String link_name,String name,String profile_image_url, String pinyin);
    
    
    public static native void getAllServerFriend( int pingtai);
    
    public static native void FenXiangSuccessful( int pintai );

}
