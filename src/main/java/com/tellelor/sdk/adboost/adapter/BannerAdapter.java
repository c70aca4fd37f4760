/*
 * Builds one self-served ad view for a banner slot and hands it to an AdAdapterListener. A caller
 * sets the size and listener and then calls loadBannerAd, which stores the context and runs
 * loadAd. MEDIUM_RECTANGLE takes the next "native" ad and needs an "l" image; every other size
 * takes the next "banner" ad. Taps on the action label or the whole view go to adClick, which runs
 * the ad's action and reports the click. showAd records an impression separately, and the finished
 * view reaches the listener through BaseAgent.HANDLER.
 */
package com.tellelor.sdk.adboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.common.utils.ImgLoader;
import com.tellelor.sdk.R;
import com.tellelor.sdk.adboost.AdError;
import com.tellelor.sdk.adboost.AdSize;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.AdConfig;
import com.tellelor.sdk.adboost.model.ConditionStyle;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.model.SelfImageInfo;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.Constant;

import java.util.Random;

public class BannerAdapter implements AdAdapter {

	private AdAdapterListener listener;
	
	private View adView;

	private AdSize adSize;
	
	private Context context;
	
	/**
	 * The ad behind the current view, replaced on each load and read by adClick and showAd; in the
	 * native branch it can stay set even when the load ends in NO_FILL.
	 */
	private SelfAdData adData;
	
	/**
	 * 广告被点击的时候调用
	 */
	private void adClick(){
		// Taps before any ad was fetched do nothing.
		if(adData!=null){
			DLog.d("adboost", "banner", null, "click==>"+adData.pkgname);
			ActionUtils.gotoAction(context, adData, "banner");
			if(listener!=null){
				listener.onAdClicked(this);
			}
			if(SelfConstant.hasDataAgent){
				EventUtils.event("banner", null, "click", adData);
			}
		}
	}
	
	

	/**
	 * 在此方法中加载广告
	 */
	private void loadAd() {
		// adSize and listener are read here, so setAdSize and setAdAdapterListener take effect
		// only if called before loadBannerAd.
		if(adSize== AdSize.MEDIUM_RECTANGLE){
			int layoutId=-1;
			ConditionStyle conditionStyle=AdConfig.getInstance().getConditionStyleByName("native");
			if(conditionStyle!=null){
				String tempNumber=conditionStyle.getTemplateNumber();
				switch (tempNumber) {
				case "n1":
					layoutId=R.layout.tellelor_native_1;
					break;
				}
			}
			// Any template number other than "n1" falls back to the n1 layout, so layoutId is
			// never -1 when inflating.
			if(layoutId==-1){
				layoutId=R.layout.tellelor_native_1;
			}
			// Inflates through the application context rather than the context passed to
			// loadBannerAd.
			LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater == null) {
				return;
			}
			adView=inflater.inflate(layoutId, null);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			adView.setLayoutParams(params);
			
			// The ad is fetched after inflating, so a no-fill result discards the inflated view.
			adData=DataAdapter.getNextSelfAdData("native");
			boolean canShowAd=false;
			SelfImageInfo selfImageInfo=null;
			if(adData!=null){
				// An ad without an "l" image is treated as no fill, the same as having no ad.
				selfImageInfo=adData.getRandomImageByType("l");
				if(selfImageInfo!=null){
					canShowAd=true;
				}
			}
			if(!canShowAd){
				if(listener!=null){
					listener.onAdError(this, AdError.NO_FILL);
				}
				return;
			}
			TextView adTitle=(TextView)adView.findViewById(R.id.tellelor_adTitle);
			TextView adDesc=(TextView)adView.findViewById(R.id.tellelor_adDesc);
			ImageView adMedia=(ImageView)adView.findViewById(R.id.tellelor_adMedia);
			TextView adAction=(TextView)adView.findViewById(R.id.tellelor_adAction);
			
			if(adTitle!=null){
				adTitle.setText(adData.title);
			}
			
			if(adDesc!=null){
				adDesc.setText(adData.sdesc);
			}
			
			if(adMedia!=null&&adData!=null){
				// res keeps the image URL for this size; showAd overwrites res with the icon only
				// for the other sizes.
				adData.res=selfImageInfo.imgurl;
				ImgLoader.getInstance().loadImg(Constant.getUrlResource(Constant.currentDomain, selfImageInfo.imgurl), adMedia);
			}
				
			if(adAction!=null){
				// Picks one of the two labels with equal odds on each load.
				if(new Random().nextInt(2)==0)
					adAction.setText(R.string.tellelor_play_now);
				else
					adAction.setText(R.string.tellelor_start_now);
				adAction.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						adClick();
					}
				});
			}
			
			adView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adClick();
				}
			});
		}else{
			// Unlike the native branch, the banner ad is fetched before inflating, so a no-fill
			// result inflates nothing.
			adData = DataAdapter.getNextSelfAdData("banner");
			if (adData == null) {
				if (listener != null) {
					listener.onAdError(this, AdError.NO_FILL);
				}
				return;
			}
			int layoutId=-1;
			ConditionStyle conditionStyle=AdConfig.getInstance().getConditionStyleByName("banner");
			if(conditionStyle!=null){
				String tempNumber=conditionStyle.getTemplateNumber();
				switch (tempNumber) {
				case "b1":
					layoutId=R.layout.tellelor_banner_1;
					break;
				}
			}
			if(layoutId==-1){
				layoutId=R.layout.tellelor_banner_1;
			}
			adView = View.inflate(context, layoutId,
					null);
			ImageView adIcon = (ImageView) adView
					.findViewById(R.id.tellelor_adIcon);
			TextView adTitle = (TextView) adView
					.findViewById(R.id.tellelor_adTitle);
			TextView adDesc = (TextView) adView
					.findViewById(R.id.tellelor_adDesc);
			TextView adAction = (TextView) adView
					.findViewById(R.id.tellelor_adAction);
			// Errors while filling the view are logged and loading continues, so the listener
			// still receives the partly filled view.
			try {
				if (adIcon != null) {
					/* 加载广告图标 */
					adData.res = adData.icon;
					ImgLoader.getInstance().loadImg(adData.iconurl,
							adIcon);
					LinearLayout.LayoutParams blp=(LinearLayout.LayoutParams)adIcon
							.getLayoutParams();
					if(blp!=null){
						// Sizes the square icon to the slot height minus 20 percent and splits
						// that 20 percent into equal margins: a 100 px slot gives padding 20, an
						// 80x80 icon and 10 px margins; 55 px gives padding 11, a 44 px icon and 5
						// px margins after integer truncation.
						int screenHeight=adSize.getHeightInPixels(context);
						int padding=(int)(screenHeight*0.2);
						blp.height=blp.width=(screenHeight-padding);//留出padding像素
						padding/=2;
						blp.setMargins(padding, padding, padding, padding);
					}
				}

				if (adTitle != null)
					adTitle.setText(adData.title);
				if (adDesc != null)
					adDesc.setText(adData.sdesc);

				if (adAction != null) {
					if (new Random().nextInt(2) == 0)
						adAction.setText(R.string.tellelor_play_now);
					else
						adAction.setText(R.string.tellelor_start_now);
					adAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							adClick();
						}
					});
				}
				

				adView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adClick();
					}
				});
			} catch (Exception e) {
				DLog.e("loadad e ", e);
			}
		}
		// Reached only when no early return fired; delivery runs on BaseAgent.HANDLER, and the
		// view is detached from any earlier parent first because Android rejects adding a view
		// that already has a parent.
		if (listener != null) {
			BaseAgent.HANDLER.post(new Runnable() {
				@Override
				public void run() {
					ViewGroup vgParent=(ViewGroup) adView
							.getParent();
					if(vgParent!=null){
						vgParent.removeView(adView);
					}
					listener.onAdLoaded(BannerAdapter.this, adView);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		
	}

	/**
	 * 记录广告展示
	 */
	public void showAd() {
		// Logs and reports a show event for the last loaded ad; it does nothing before an ad was
		// fetched.
		if(adData!=null){
			try {
				DLog.d("adboost", "banner", null, "show==>"+adData.pkgname);
				if(adSize!=AdSize.MEDIUM_RECTANGLE){
					adData.res=adData.icon;
				}
				if(SelfConstant.hasDataAgent){
					EventUtils.event("banner", null, "show", adData);
				}
			} catch (Exception e) {
				DLog.e(e);
			}
		}
	}

	/**
	 * 加载一个广告
	 */
	public void loadBannerAd(Context context) {
		this.context=context;
		loadAd();
	}

	/**
	 * 设置广告尺寸
	 */
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
		listener = adAdapterListener;
	}

}
