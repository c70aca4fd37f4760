/*
 * Chooses self-promotion ad entries for an ad type and returns them either as filtered lists or as
 * single weighted-random picks. getSelfAdData copies the type's list from Campaign.optionMap, or
 * the "default" list, and passes it through filterEligibleAds. That step applies isEligible and,
 * for follow tasks, de-duplication and per-feature count limits, and returns clones. pickWeighted
 * and the similar loops in getTask, getPushSelfAdData and getNextSelfNativeData pick by cumulative
 * weight. For interstitial and native, getNextSelfAdData serves the entry that cacheSelfAdData
 * stored in Campaign.cacheDataMap and refills it on each call, so cacheSelfAdData must run once
 * before those types return anything.
 */
package com.tellelor.sdk.adboost.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.TaskUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;
import com.tellelor.sdk.utils.ConditionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class DataAdapter {
	/**
	 * Keeps interstitial entries whose images all pass hasImageExists() and native entries with an
	 * existing "l" image; for any other adType the result is empty.
	 */
	private static List<SelfAdData> filterByType(List<SelfAdData> lst,String adType){
		List<SelfAdData> retList = new ArrayList<SelfAdData>();
		
		for (SelfAdData data : lst) {
			if("interstitial".equals(adType)){
				if(data.hasImageExists()){
					retList.add(data);
				}
			}else if("native".equals(adType)){
				if(data.hasImageExists("l")){
					retList.add(data);
				}
			}
		}
		
		return retList;
	}
	
	/**
	 * Checks run in order and the first failure rejects the entry; an entry that fails
	 * ConditionUtils.app or that TaskUtils.filterTaskData flags is rejected first.
	 */
	private static boolean isEligible(SelfAdData d,String adType,boolean enableCrossFilter){
		if(!ConditionUtils.app(d.condition, adType, null, null) || TaskUtils.filterTaskData(d)){
			return false;
		}
		
		// With cross filtering on, an entry is dropped only when both publisher accounts are
		// non-empty and differ; an empty account on either side lets it through.
		if(enableCrossFilter){
			if(!TextUtils.isEmpty(Constant.pub_account) && !TextUtils.isEmpty(d.pub_account) && !Constant.pub_account.equals(d.pub_account)){
				return false;
			}
		}
		
		if( "icon".equals(adType) && TextUtils.isEmpty(d.icon) ){
			return false;
		}else if( "interstitial".equals(adType) ){
			if(TextUtils.isEmpty(d.icon)){
				return false;
			}
			if(d.img==null || d.img.size()==0){
				return false;
			}
		}
		if( "native".equals(adType) && !d.hasImageByType("l") ){
			return false;
		}
		// The "more" type excludes entries whose action is itself "more", and "offer" excludes
		// actions "offer" and "more" below.
		if( "more".equals(adType) && adType.equals(d.action) ){
			return false;
		}
		if("offer".equals(adType) && (adType.equals(d.action) || "more".equals(d.action))){
			return false;
		}
		
		// Install tasks stay eligible only while their package is not in INSTALL_PACKAGE_NAMES.
		if("install".equals(d.tasktype)){
			return !Constant.INSTALL_PACKAGE_NAMES.contains(d.pkgname);
		}
		return true;
	}
	
	/**
	 * Returns null for a null or empty list and when the weights sum to zero or less.
	 */
	private static SelfAdData pickWeighted(List<SelfAdData> lst,String adType){
		SelfAdData pickedData = null;
		if( lst==null || lst.size()==0 ){
			return null;
		}
		int total = 0;
		for (SelfAdData data : lst ) {
			total += data.weight.intValue();
		}
		if( total<=0 ){
			return null;
		}
		
		// Cumulative-weight pick: for weights 2, 3 and 5 the total is 10, and a draw of 0-1
		// selects the first, 2-4 the second and 5-9 the third.
		int nextWeight = (new Random()).nextInt(total);
		int weightValue = 0;
		for ( SelfAdData data : lst ) {
			weightValue += data.weight.intValue();
			if ( nextWeight < weightValue ) {
				pickedData = data ;
				break;
			}
		}
		
		return pickedData;
	}
	
	/**
	 * Returns clones in input order; follow tasks get extra rules, and every other eligible entry
	 * is cloned as is.
	 */
	private static ArrayList<SelfAdData> filterEligibleAds(List<SelfAdData> adDataList,String adType){
		ArrayList<SelfAdData> resultList = new ArrayList<SelfAdData>();
		if( adDataList==null || adDataList.size()==0 ){
			return resultList;
		}
		boolean enableCrossFilter = ConditionUtils.crossFilter(adType);
		
		resultList.addAll(adDataList);

		HashMap<String, Integer> followCountMap = new HashMap<String, Integer>();
		ArrayList<String> cacheFeatureList = new ArrayList<String>();
		// In seconds, so the stored last-click time is compared against the task interval in the
		// same unit.
		long currentTime = System.currentTimeMillis()/1000;
		int length = resultList.size();
		// adDataList was non-empty and was copied in full, so length is always positive here.
		if(length > 0){
			ArrayList<SelfAdData> replaceList = new ArrayList<SelfAdData>(length);
			for(int index = 0;index < length;index++){
				SelfAdData data = resultList.get(index);
				if(!isEligible(data,adType,enableCrossFilter)){
					continue;
				}
				
				// Follow tasks survive only for the "offer" type with a non-empty feature and a
				// social id or page id; all others fall to the continue in the else branch.
				if("follow".equals(data.tasktype)){
					// skip follow tasks that duplicate an already accepted social id and feature
					boolean isFilter = false;
					for(SelfAdData retData : replaceList){
						if(!"follow".equals(retData.tasktype)){
							continue;
						}
						if(!TextUtils.isEmpty(retData.socialid) && retData.socialid.equals(data.socialid) && !TextUtils.isEmpty(retData.feature) && retData.feature.equals(data.feature)){
							isFilter = true;
							break;
						}
					}
					if(!isFilter){
						int followCount = 0;
						if("offer".equals(adType) && !TextUtils.isEmpty(data.feature) &&
								(!TextUtils.isEmpty(data.socialid) || !TextUtils.isEmpty(data.pageid))){
							long lastClickTime = AppStart.cache.getLong("last_click_time_" + data.feature);
							int taskInterval = 0;
							// The interval comes from the feature's own entry, then the "default"
							// entry, then followtaskInterval.
							if(AdConfig.getInstance().taskTimeMap.containsKey(data.feature)){
								taskInterval = AdConfig.getInstance().taskTimeMap.get(data.feature);
							}else if(AdConfig.getInstance().taskTimeMap.containsKey("default")){
								taskInterval = AdConfig.getInstance().taskTimeMap.get("default");
							}else{
								taskInterval = AdConfig.getInstance().followtaskInterval;
							}
							// maxCount stays 0, meaning no limit, when no map entry applies or the
							// mapped value is not positive.
							int maxCount = 0;
							if(AdConfig.getInstance().taskCountMap.containsKey(data.feature)){
								if(AdConfig.getInstance().taskCountMap.get(data.feature) > 0){
									maxCount = AdConfig.getInstance().taskCountMap.get(data.feature);
								}
							}else if(AdConfig.getInstance().taskCountMap.containsKey("default")){
								if(AdConfig.getInstance().taskCountMap.get("default") > 0){
									maxCount = AdConfig.getInstance().taskCountMap.get("default");
								}
							}
							
							// followCountMap counts follow entries per feature across this call,
							// including entries later dropped by the limit, because the count is
							// stored before that check.
							if(!followCountMap.containsKey(data.feature)){
								followCount = 1;
							}else{
								followCount = followCountMap.get(data.feature) + 1;
							}
							// a click within the task interval counts once more per feature
							if(currentTime - lastClickTime < taskInterval && !cacheFeatureList.contains(data.feature)){
								followCount += 1;
								cacheFeatureList.add(data.feature);
							}
							
							followCountMap.put(data.feature, followCount);
							
							// Example with maxCount 2: after a recent click, the first entry
							// counts 1+1=2 and is kept, and the second counts 3 and is dropped;
							// without a recent click, the third entry is the first to be dropped.
							if(maxCount > 0 && followCount > maxCount){
								continue;
							}
						}else{
							continue;
						}
						
						try {
							replaceList.add((SelfAdData) data.clone());
						} catch (CloneNotSupportedException e) {
							DLog.e(e);
						}
					}
				}else{
					try {
						replaceList.add((SelfAdData) data.clone());
					} catch (CloneNotSupportedException e) {
						DLog.e(e);
					}
				}
			}
			
			return replaceList;
		}else{
			return null;
		}
		
	}
	
	/**
	 * Picks from all eligible entries without the image filter and stores the pick even when it is
	 * null, so the key still counts as present for getNextSelfAdData.
	 */
	public static void cacheSelfAdData( String appAdType ) {
		List<SelfAdData> selfAdList = getSelfAdData(appAdType);
		SelfAdData data = pickWeighted(selfAdList,appAdType);
		if( data != null ){
			data.cacheImage();
		}
		Campaign.cacheDataMap.put(appAdType, data);
	}
	
	/**
	 * The first eligible follow task with this feature is launched; a positive coins value
	 * replaces its coins only for the gotoAction call and is restored afterwards.
	 */
	public static void clickTask(String feature,int coins){
		try {
			List<SelfAdData> selfAdList = getSelfAdData("offer");
			List<SelfAdData> followAdList = new ArrayList<SelfAdData>();
			if(selfAdList != null && selfAdList.size() > 0){
				for (SelfAdData adData : selfAdList) {
					if("follow".equals(adData.tasktype)){
						followAdList.add(adData);
					}
				}
			}
			for(SelfAdData item : followAdList){
				if(feature.equals(item.feature)){
					int backCoins = item.coins;
					if(coins > 0){
						item.coins = coins;
					}
					ActionUtils.gotoAction(AppStart.mApp, item,"offer");
					item.coins = backCoins;
					break;
				}
			}
		} catch (Exception e) {
			DLog.e("clickFollowTaskForFeature error", e);
		}
	}

	/**
	 * For interstitial and native, returns the cached pick or, if it no longer qualifies, a fresh
	 * pick from entries with images, and then refills the cache so the next call gets a new pick.
	 */
	public static SelfAdData getNextSelfAdData( String appAdType ) {
		SelfAdData data = null;
		if( "interstitial".equals(appAdType) || "native".equals(appAdType) ){
			if( Campaign.cacheDataMap.containsKey(appAdType) ){
				data = Campaign.cacheDataMap.get(appAdType);
				boolean isCacheExpired = false;
				if( data != null ){
					// The cached entry is rechecked with cross filtering off, along with the same
					// image rules that filterByType applies.
					if(!isEligible(data,appAdType,false) || ("interstitial".equals(appAdType) && !data.hasImageExists()) || ("native".equals(appAdType) && !data.hasImageExists("l"))){
						isCacheExpired = true;
					}
				}
				if( isCacheExpired ){
					List<SelfAdData> selfAdList = getSelfAdData(appAdType);
					selfAdList = filterByType(selfAdList,appAdType);
					data = pickWeighted(selfAdList,appAdType);
				}
				cacheSelfAdData(appAdType);
			}else{
				// Without a prior cacheSelfAdData for this type, nothing is served.
				return null;
			}
		}else{
			// Other types skip the cache and pick straight from the eligible list.
			List<SelfAdData> selfAdList = getSelfAdData(appAdType);
			data = pickWeighted(selfAdList,appAdType);
		}
		
		return data;
	}

    public static List<SelfAdData> getNextSelfNativeData(String entry, int count) {
		// Only the outer list is copied; the contents lists inside are the same objects, so the
		// removals below also change Campaign.selfNativeDatas.
		ArrayList<SelfNativeData> nativeDatas = new ArrayList<SelfNativeData>(Campaign.selfNativeDatas);
        List<SelfAdData> list = new ArrayList<SelfAdData>();
        if (nativeDatas.size() > 0) {
        	for(int index = 0; index < nativeDatas.size(); index++){
        		SelfNativeData adData = nativeDatas.get(index);
        		if(adData.contents != null){
        			List<SelfAdData> contents = adData.contents;
        			int contentsIndex = 0;
        			while(contentsIndex < contents.size()){
        				SelfAdData  item = contents.get(contentsIndex);
            			// Null entries and entries flagged by TaskUtils.filterTaskData are removed
            			// in place; the index advances only when an item is kept.
            			if(item != null && !TaskUtils.filterTaskData(item)){
            				contentsIndex++;
            			}else{
            				contents.remove(contentsIndex);
            			}
        			}
        		}
        	}
            SelfNativeData data = null;
            for (SelfNativeData nativeData : nativeDatas) {
                // An exact entry match wins and ends the search; a "default" entry is only a
                // fallback, and a later "default" replaces an earlier one.
                if (nativeData.entry != null && nativeData.entry.equals(entry)) {
                    data = new SelfNativeData();
                    data.entry = nativeData.entry;
                    if (nativeData.contents != null) {
                        data.contents = new ArrayList<SelfAdData>();
                        data.contents.addAll(nativeData.contents);
                    }
                    break;
                } else if (nativeData.entry != null && "default".equals(nativeData.entry)) {
                    data = new SelfNativeData();
                    data.entry = nativeData.entry;
                    if (nativeData.contents != null) {
                        data.contents = new ArrayList<SelfAdData>();
                        data.contents.addAll(nativeData.contents);
                    }
                }
            }

            // Returns null when no entry matched or its contents are empty; an empty Campaign list
            // returns an empty list instead.
            if (data != null && data.contents != null && data.contents.size() != 0) {
                // At most count picks and never more than the contents size: count 3 over 2 items
                // gives at most 2.
                int retryCount = count;
                if (retryCount > data.contents.size()) {
                    retryCount = data.contents.size();
                }
                for (int i = 0; i < retryCount; i++) {
                    int total = 0;

                    for (SelfAdData ad : data.contents) {
                        total += ad.weight;
                    }

                    // Stops early once the remaining weights sum to zero or less.
                    if (total <= 0)
                        break;

                    int nextWeight = new Random().nextInt(total);
                    int weightValue = 0;

                    for (int j = 0; j < data.contents.size(); j++) {
                        SelfAdData ad = data.contents.get(j);
                        weightValue += ad.weight;
                        if (nextWeight < weightValue) {
                            list.add(ad);
                            // Removing the pick from the working copy makes each pick distinct.
                            data.contents.remove(j);
                            break;
                        }
                    }
                }
                return list;
            }
            return null;
        }

        return list;
    }
    
	public static List<SelfAdData> getOffer(int offerType){
		// offerType 1 gives install tasks, 2 gives follow tasks, and 0 or any other value keeps
		// every eligible offer entry.
		String clickType = "all";
		switch (offerType) {
		case 0:
			clickType = "all";
			break;
		case 1:
			clickType = "install";
			break;
		case 2:
			clickType = "follow";
			break;
		default:
			break;
		}
		
		List<SelfAdData> selfAdList = getSelfAdData("offer");
		List<SelfAdData> retAdList = new ArrayList<SelfAdData>();
		if(selfAdList != null && selfAdList.size() > 0){
			for (SelfAdData adData : selfAdList) {
				if("all".equals(clickType)){
					retAdList.add(adData);
				}else{
					if(clickType.equals(adData.tasktype)){
						retAdList.add(adData);
					}
				}
			}
		}
		
		return retAdList;
	}
	
    public static SelfAdData getPushSelfAdData(){
        SelfAdData adData = null;
		// Works on a copy of Campaign.pushSelfAdDatas, so removing installed packages leaves the
		// shared list intact.
		ArrayList<SelfAdData> adDatas = new ArrayList<SelfAdData>(Campaign.pushSelfAdDatas);
        for(int index = 0; index < adDatas.size();){
        	SelfAdData item = adDatas.get(index);
        	if(Constant.INSTALL_PACKAGE_NAMES.contains(item.pkgname)){
        		adDatas.remove(index);
        		continue;
        	}
        	index++;
        }
        
        if(adDatas.size() <= 0){
        	return adData;
        }
        
        int total = 0;
        for (SelfAdData ad : adDatas) {
            total += ad.weight;
        }
        
        // Returns null when nothing is left or the weights sum to zero.
        if (total == 0)
            return null;
        
        int nextWeight = new Random().nextInt(total);
        int weightValue = 0;
        for (SelfAdData ad : adDatas) {
            weightValue += ad.weight;
            if (nextWeight < weightValue) {
                adData = ad;
                return adData;
            }
        }
        return adData;
    }
	
	/**
	 * Uses the type's own list if one exists and falls back to "default" otherwise; the two lists
	 * are never merged.
	 */
	public static ArrayList<SelfAdData> getSelfAdData( String appAdType ) {
		ArrayList<SelfAdData> adDatas = new ArrayList<SelfAdData>();

        if( Campaign.optionMap.containsKey(appAdType) ){
        	adDatas.addAll(Campaign.optionMap.get(appAdType));
		}else if(Campaign.optionMap.containsKey("default")){
			adDatas.addAll(Campaign.optionMap.get("default"));
		}
        
        adDatas = filterEligibleAds(adDatas,appAdType);

		return adDatas;
	}
	
	/**
	 * Weighted pick over getOffer's result for the same offerType; any exception is logged and
	 * null is returned.
	 */
	public static SelfAdData getTask(int offerType){
		SelfAdData adData = null;
		try {
			List<SelfAdData> selfAdList = getOffer(offerType);
			if(selfAdList == null || selfAdList.size() == 0){
				return adData;
			}
			
			int total = 0;
			for (SelfAdData item : selfAdList) {
	            total += item.weight;
	        }
			if (total <= 0) {
	            return null;
	        }
			
			int nextWeight = new Random().nextInt(total);
			int weightValue = 0;
            for (SelfAdData task : selfAdList) {
                weightValue += task.weight;
                if (nextWeight < weightValue) {
                    adData = task;
                    return adData;
                }
            }
		} catch (Exception e) {
			DLog.e("getOfferByFollow error", e);
		}

        return adData;
    }

	public static boolean hasAdDataByType(String appAdType) {

        List<SelfAdData> adDatas = getSelfAdData(appAdType);

        return adDatas != null && adDatas.size() > 0;
    }
	
    public static boolean hasFollowTask(){
		try {
			List<SelfAdData> selfAdList = getSelfAdData("offer");
			List<SelfAdData> followAdList = new ArrayList<SelfAdData>();
			if(selfAdList != null && selfAdList.size() > 0){
				for (SelfAdData adData : selfAdList) {
					if("follow".equals(adData.tasktype)){
						followAdList.add(adData);
					}
				}
			}

			if(followAdList.size() > 0){
				return true;
			}
		} catch (Exception e) {
			DLog.e("hasFollowTask error", e);
		}
		return false;
	}
    
    /**
     * Matches only follow tasks that are eligible for "offer"; a null feature throws once such a
     * task exists, and the catch turns that into false.
     */
    public static boolean hasTask(String feature){
		try {
			List<SelfAdData> selfAdList = getSelfAdData("offer");
			List<SelfAdData> followAdList = new ArrayList<SelfAdData>();
			if(selfAdList != null && selfAdList.size() > 0){
				for (SelfAdData adData : selfAdList) {
					if("follow".equals(adData.tasktype)){
						followAdList.add(adData);
					}
				}
			}
			for(SelfAdData item : followAdList){
				if(feature.equals(item.feature)){
					return true;
				}
			}
		} catch (Exception e) {
			DLog.e("hasFollowTaskForFeature error", e);
		}
		return false;
	}

	/**
	 * Cheap gates run first, so the eligibility pass in hasAdDataByType happens only when the
	 * network is up, AppStart is not delaying and adCtrl does not block this trigger point.
	 */
	public static boolean hasSelfAd( String appAdType, String triggerPoint ) {
		if(!DeviceUtils.isNetworkAvailable(AppStart.mApp)){
			return false;
		}
		
		if(AppStart.getInstance().isDelay()){
			return false;
		}
		
		if(ConditionUtils.adCtrl(appAdType, triggerPoint, null)){
			return false;
		}
		
		if (!hasAdDataByType(appAdType)) {
			DLog.d("adboost",appAdType, triggerPoint, "has no selfAd data by type!");
			return false;
		}
		
		DLog.d("adboost",appAdType, triggerPoint, "hasSelfAd=true");

		return true;
	}
}
