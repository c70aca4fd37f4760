/*
 * Launches the exit page and keeps a receiver that shares a random per-instance id with that page.
 * Set the listener before calling loadExitAd, because the receiver keeps the listener it is built
 * with. loadExitAd stores the context that show needs, and onDestroy unregisters the receiver.
 */
package com.tellelor.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tellelor.sdk.adboost.AdActivity;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.receiver.ExitReceiver;

import java.util.UUID;

public class ExitAdapter implements AdAdapter {
	
	private Context context;
	
	private final String uniqueId = UUID.randomUUID().toString();
	
	private ExitReceiver receiver;
	
	private ExitAdapterListener listener;
	
	/**
	 * 显示退出页
	 */
	public void show() {
		// Whether exit interstitial self ads exist. The value is passed to the page as show_ad,
		// and the activity is started either way.
		boolean canShowAd=DataAdapter.hasSelfAd("interstitial", "exit");
		Intent intent = new Intent(context, AdActivity.class);
		intent.putExtra("unique_id", uniqueId);
		intent.putExtra("view_type", 1);
		intent.putExtra("page", "exit");
		intent.putExtra("show_ad", canShowAd);
		// Starting an activity from a non-Activity context requires a new task.
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 加载一个广告
	 */
	public void loadExitAd(Context context) {
		this.context=context;
		if(receiver==null){
			receiver=new ExitReceiver(context, uniqueId, this, listener);
		}
		receiver.register();
		if (listener != null) {
			listener.onAdLoaded(this);
		}
	}

	/**
	 * 销毁此 ExitAdapter
	 */
	@Override
	public void onDestroy() {
		if(receiver!=null){
			receiver.unregister();
			receiver=null;
		}
	}

	public void setExitAdapterListener(ExitAdapterListener exitAdapterListener) {
		listener=exitAdapterListener;
	}
}
