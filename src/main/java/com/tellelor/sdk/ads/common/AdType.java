/*
 * Defines string keys for ad kinds and for the screens where ads may appear, plus cached hash
 * codes for seven of the kinds; every member is a static final constant.
 */
package com.tellelor.sdk.ads.common;

/**
 * 广告类型
 */
public class AdType {
	/************ 广告类型 ******************/
	public static final String TYPE_DEFAULT = "default";
	public static final String TYPE_BANNER = "banner";
	public static final String TYPE_INTERSTITIAL = "interstitial";
	public static final String TYPE_PLAYICON = "playicon";
	public static final String TYPE_OFFERWALL = "offerwall"; // 积分墙
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_NATIVE = "native";
	public static final String TYPE_MORE = "more"; // 精品推荐
	public static final String TYPE_AUTODOWN = "autodown";
	public static final String TYPE_GIFT = "gift"; // 礼包推荐
	public static final String TYPE_PUSH = "push";
	public static final String TYPE_ICON = "icon";
	public static final String TYPE_TASK = "task";
	public static final String TYPE_SELFNATIVE = "selfnative";
	public static final String TYPE_OFFER = "offer";

	/**
	 * These values come from String.hashCode at class load; the Java spec fixes that hash, so the
	 * numbers match on every run, but different strings can share a hash.
	 */
	public static final int TYPE_BANNER_HASH = TYPE_BANNER.hashCode();
	public static final int TYPE_INTERSTITIAL_HASH = TYPE_INTERSTITIAL.hashCode();
	public static final int TYPE_PLAYICON_HASH = TYPE_PLAYICON.hashCode();
	public static final int TYPE_OFFERWALL_HASH = TYPE_OFFERWALL.hashCode();
	public static final int TYPE_VIDEO_HASH = TYPE_VIDEO.hashCode();
	public static final int TYPE_NATIVE_HASH = TYPE_NATIVE.hashCode();
	public static final int TYPE_GIFT_HASH = TYPE_GIFT.hashCode();

	// 页面
	public static final String PAGE_MAIN = "main";
	public static final String PAGE_EXIT = "exit";
	public static final String PAGE_HOME = "home";
	public static final String PAGE_PAUSE = "pause";
	public static final String PAGE_LOADING = "loading";
	public static final String PAGE_PASS = "pass";
	/**
	 * The stored value is "failed", not the field name's "fail", so match on this constant rather
	 * than a literal.
	 */
	public static final String PAGE_FAIL = "failed";
	public static final String PAGE_SUCCESS = "success";
	public static final String PAGE_APPOUT = "appout";
	/**
	 * Same value as TYPE_GIFT, so the bare string "gift" cannot tell a page from an ad type.
	 */
	public static final String PAGE_GIFT = "gift";
	public static final String PAGE_SWITCHIN = "switchin";
	public static final String PAGE_OTHER = "other";
}
