/*
 * Wraps one SelfAdData for native display, exposing its texts, icon, coin value and a randomly
 * chosen large image URL, and forwards clicks to ActionUtils. setSelfAdData must be called first;
 * until then the getters return null or 0 and adClick does nothing. getImageUrl keeps the image it
 * chose, so a later adClick reports that image's URL in adData.res.
 */
package com.tellelor.sdk.adboost.model;

import android.content.Context;
import android.widget.ImageView;

import com.common.utils.DLog;
import com.common.utils.ImgLoader;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdData {
	private SelfAdData adData;
	private SelfImageInfo imageInfo;
	private String adType;
	
	/**
	 * Each call picks again at random, so repeated calls may return different images; imageInfo
	 * becomes null when no image of this type exists.
	 */
	private String resolveImageUrl(String imgtype){
		imageInfo = null;
		
		imageInfo = pickImageInfo(imgtype);
		
		String imageUrl = null;
		if(imageInfo != null){
			imageUrl = Constant.getUrlResource(Constant.currentDomain, imageInfo.imgurl);
		}
		
		return imageUrl;
	}
	
	private SelfImageInfo pickImageInfo(String imgtype){
		if(adData == null){
			return null;
		}
		
		SelfImageInfo imageInfo = null;
		List<SelfImageInfo> imgList = new ArrayList<SelfImageInfo>();
		
		if(adData.img != null && adData.img.size() > 0){
			for (SelfImageInfo item : adData.img) {
				if(imgtype.equals(item.imgtype)){
					imgList.add(item);
				}
			}
		}
		
		if(imgList.size() > 0){
			// Each image of the requested type is equally likely.
			int index = new Random().nextInt(imgList.size());
			imageInfo = imgList.get(index);
		}
		
		return imageInfo;
	}

	public void adClick(Context context) {
		if(adData == null){
			return;
		}
		
		if(imageInfo != null){
			adData.res = imageInfo.imgurl;
		}
		
		try {
				ActionUtils.gotoAction(context, adData, "native");
			
			if (SelfConstant.hasDataAgent) {
				if("selfnative".equals(adType)){
					EventUtils.event("selfnative", null, "click", adData);
				}else if("native".equals(adType)){
					EventUtils.event("native", null, "click", adData);
				}
			}
		} catch (Exception e) {
			DLog.e(e);
		}
	}
	
	public float getCoins(){
		// Reports the entry's coins scaled by SelfConstant.exchange.
		return adData != null ? adData.coins * SelfConstant.exchange : 0;
	}
	
	public String getIconUrl(){
		String iconUrl = null;
		if (adData != null) {
			iconUrl = adData.iconurl;
		}
		return iconUrl;
	}
	
	public String getImageUrl(){
		return resolveImageUrl("l");
	}
	
	public String getSDesc(){
		return adData != null ? adData.sdesc : null;
	}
	
	public String getTitle() {
		return adData != null ? adData.title : null;
	}
	
	/**
	 * Records res on the entry so a later click or event reflects the image shown; the image loads
	 * even when no entry is set.
	 */
	public void loadImage(ImageView imageView, String res) {
		if (adData != null) {
			adData.res = res;
		}
		ImgLoader.getInstance().loadImg(res, imageView);
	}
	
	public void setSelfAdData( SelfAdData adData, String adType ){
		this.adData = adData;
		this.adType = adType;
	}
	
	public String getLDesc(){
		return adData != null ? adData.ldesc : null;
	}

}
