/*
 * Launches interstitial pages in AdActivity, but only when interstitial ad data is present.
 * loadInterstitialAd stores the context. When offline it reports a network error and stops.
 * Otherwise it registers a receiver built with this instance's random id and the current listener,
 * then reports success at once. show needs that stored context. onDestroy unregisters the receiver
 * so a later load builds a new one.
 */
package com.tellelor.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.utils.DeviceUtils;
import com.tellelor.sdk.adboost.AdActivity;
import com.tellelor.sdk.adboost.AdError;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.receiver.InterstitialReceiver;
import com.tellelor.sdk.plugin.AppStart;

import java.util.UUID;

public class InterstitialAdapter implements AdAdapter {
	
	private Context context;
	
	private final String uniqueId = UUID.randomUUID().toString();
	
	private InterstitialReceiver receiver;
	
	private AdAdapterListener listener;
	
	/**
	 * True exactly when any interstitial ad data exists, whatever page is given.
	 */
	public static boolean hasInterstitial(String page) {
		boolean result=true;
		if (!DataAdapter.hasAdDataByType("interstitial")) {
			result=false;
		}
		return result;
	}

	/**
	 * 显示一个广告
	 */
	public void show(String page) {
		if (!DataAdapter.hasAdDataByType("interstitial")) {
			return;
		}
		
		Intent intent = new Intent(context, AdActivity.class);
		intent.putExtra("unique_id", uniqueId);
		intent.putExtra("view_type", 1);
		intent.putExtra("page", page);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 加载一个广告
	 */
	public void loadInterstitialAd(Context context) {
		this.context=context;
		// Connectivity is checked on the app-wide context. When offline, the receiver is not
		// registered and onAdLoaded is not sent.
		if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
			if (listener != null) {
				listener.onAdError(this, AdError.NETWORK_ERROR);
			}
			return;
		}
		if(receiver==null){
			receiver=new InterstitialReceiver(context, uniqueId, this, listener);
		}
		receiver.register();
		if (listener != null) {
			listener.onAdLoaded(this);
		}
	}

	/**
	 * 销毁此 InterstitialAdapter
	 */
	@Override
	public void onDestroy() {
		if(receiver!=null){
			receiver.unregister();
			receiver=null;
		}
	}

	public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
		listener=adAdapterListener;
	}
}
