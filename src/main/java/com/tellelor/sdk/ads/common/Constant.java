package com.tellelor.sdk.ads.common;

/**
 * Sdk相关参数
 */
public final class Constant {

	public static boolean checkVersionEnable = true; // 是否需要版本校验
	
	/************************* AdColony 参数 ************************/
	public static boolean adColonyInited = false; // AdColony 是否已经初始化

	public static boolean fullscreenCtrl = false;
	
	/************************ 广告基本配置 ************************/
	public static int screenDirection;

	public static int nativeBackgroundColor; // Admob 原生广告背景色

	// 插屏广告是否在 Home 页被展示过
	public static boolean homeShowInterstitial = true;
	
	public static boolean noActivity = false;
	
	public static String fbTestId; // Facebook 测试广告 Id
	public static String admobTestId; // Admob 测试广告 Id
	public static String admobMaxRating; // 广告的最大限度 
	/*************************** Mobvista 奖励广告参数 *******************************/
	public static String mobvistaRewardID="";

	public static boolean childDirected = false;

	public static boolean transparentNavBar = false;
}
