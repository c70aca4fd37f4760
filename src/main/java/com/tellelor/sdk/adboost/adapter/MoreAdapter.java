/*
 * Opens the more-ads page (view type 4) in AdActivity and keeps a receiver tied to it by a random
 * per-instance id. hasMore gates use: the unzipped template must exist on disk and the "more"
 * self-ad list must be non-empty. loadMoreAd stores the context, registers the receiver with the
 * listener set at that moment and reports loaded immediately. show relies on that stored context.
 */
package com.tellelor.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.utils.DLog;
import com.tellelor.sdk.adboost.AdActivity;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.receiver.MoreAdReceiver;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class MoreAdapter implements AdAdapter {
	
	private Context context;
	
	private final String uniqueId = UUID.randomUUID().toString();
	
	private AdAdapterListener listener;
	
	private MoreAdReceiver receiver=null;
	
	public static boolean hasMore(){
		try {
			boolean result=true;
			File file=new File(SelfConstant.upZipTemplatePath);
			if(!file.exists()){
				return false;
			}
			List moreDatas=DataAdapter.getSelfAdData("more");
			if(moreDatas==null||moreDatas.size()<=0){
				result=false;
			}
			
			return result;
		} catch (Exception e) {
			// Any failure while checking counts as no more-ads page.
			DLog.e("hasMore error", e);
		}
		
		return false;
	}

	/**
	 * 显示一个广告
	 */
	public void show() {
		Intent intent = new Intent(context, AdActivity.class);
		intent.putExtra("unique_id", uniqueId);
		intent.putExtra("view_type", 4);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 加载一个广告
	 */
	public void loadMoreAd(Context context) {
		this.context=context;
		if(receiver==null){
			receiver=new MoreAdReceiver(context, uniqueId, this, listener);
		}
		receiver.register();
		
		if (listener != null) {
			listener.onAdLoaded(this);
		}
	}

	/**
	 * 销毁此 MoreAdapter
	 */
	@Override
	public void onDestroy() {
		// Clearing the field lets a later loadMoreAd create and register a new receiver.
		if(receiver!=null){
			receiver.unregister();
			receiver=null;
		}
	}

	public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
		listener=adAdapterListener;
	}
}
