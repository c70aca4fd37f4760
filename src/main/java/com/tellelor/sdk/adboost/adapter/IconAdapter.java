/*
 * Supplies a self-served icon ad as a bare ImageView, plus a static click path that needs no
 * instance. loadIconAd checks the network and whether any "icon" ad exists, then loadAd fetches
 * the next icon ad, loads its image into a new ImageView and posts delivery to the listener on
 * BaseAgent.HANDLER. The show event is sent inside that posted task. A click either opens
 * AdActivity with the ad as an extra when ConditionUtils.iconTemplate() holds, or hands the ad to
 * ActionUtils.gotoAction.
 */
package com.tellelor.sdk.adboost.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.ImgLoader;
import com.tellelor.sdk.adboost.AdActivity;
import com.tellelor.sdk.adboost.AdError;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.utils.ConditionUtils;

public class IconAdapter implements AdAdapter {

	private AdAdapterListener listener;

	private Context context;

	private ImageView iconView;

	private SelfAdData adData;

	/**
	 * Fetches its own next icon ad instead of one shown by an instance, and reports no listener
	 * callback or click event.
	 */
	public static void adIconClick() {
		try {
			SelfAdData adData = DataAdapter.getNextSelfAdData("icon");
			if (adData == null) {
				return;
			}
			if (DLog.isDebug())
				DLog.d("adboost", "icon", null, "clicked");
			if (ConditionUtils.iconTemplate()) {
				// The activity starts from the application context, which Android allows only with
				// FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(AppStart.mApp, AdActivity.class);
				intent.putExtra("view_type", 1);
				intent.putExtra("icon_show", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("icon_data", adData);
				AppStart.mApp.startActivity(intent);
			} else {
				adData.res = adData.icon;
				ActionUtils.gotoAction(BaseAgent.currentActivity, adData,
						"icon");
			}
		} catch (Exception e) {
			DLog.e("IconManager adClick e", e);
		}
	}

	/**
	 * 广告被点击的时候调用
	 */
	private void adClick() {
		try {
			if (adData != null) {
				// res is set to the icon before either click path, so both see the same value.
				adData.res = adData.icon;
				if (ConditionUtils.iconTemplate()) {
					if (adData != null) {
						Intent intent = new Intent(AppStart.mApp,
								AdActivity.class);
						intent.putExtra("view_type", 1);
						intent.putExtra("icon_show", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("icon_data", adData);
						AppStart.mApp.startActivity(intent);
					}
				} else {
					ActionUtils.gotoAction(BaseAgent.currentActivity, adData,
							"icon");
				}
				if (listener != null) {
					listener.onAdClicked(this);
				}
				if (SelfConstant.hasDataAgent)
					EventUtils.event("icon", null, "click", adData);
				DLog.d("adboost", "icon", null,
						"click==>" + adData.pkgname);
			}
		} catch (Exception e) {
			DLog.e("IconManager adClick e", e);
		}
	}

	/**
	 * 在此方法中加载广告
	 */
	private void loadAd() {
		try {
			iconView = new ImageView(context);
			// The ImageView is created before the fetch, so a no-fill result leaves an unused view
			// in iconView.
			adData = DataAdapter.getNextSelfAdData("icon");
			if (adData == null) {
				if (listener != null) {
					listener.onAdError(this, AdError.NO_FILL);
				}
				return;
			}
			if (iconView != null) {
				adData.res = adData.icon;
				if (DLog.isDebug())
					DLog.d("adboost", "icon", null, "show "
							+ adData.pkgname);
				ImgLoader.getInstance().loadImg(adData.iconurl, iconView);
			}

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iconView.setLayoutParams(params);

			iconView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					adClick();
				}
			});
			// The show event and log are sent only inside this task, so with no listener set no
			// impression is recorded.
			if (listener != null) {
				BaseAgent.HANDLER.post(new Runnable() {
					@Override
					public void run() {
						ViewGroup vgParent = (ViewGroup) iconView.getParent();
						if (vgParent != null) {
							vgParent.removeView(iconView);
						}
						if (adData != null) {
							try {
								DLog.d("adboost", "icon", null,
										"show==>" + adData.pkgname);
								listener.onAdLoaded(IconAdapter.this, iconView);
								if (SelfConstant.hasDataAgent)
									EventUtils.event("icon", null, "show",
											adData);
							} catch (Exception e) {
								DLog.e(e);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			DLog.e("cache Icon error", e);
		}
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * True only if DataAdapter reports at least one "icon" ad.
	 */
	public static boolean hasIcon() {
		boolean result = true;
		if (!DataAdapter.hasSelfAd("icon", null)) {
			result = false;
		}
		return result;
	}

	/**
	 * 加载一个广告
	 */
	public void loadIconAd(Context context) {
		this.context = context;
		// The network check comes first, so NETWORK_ERROR wins over NO_FILL when both apply.
		if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
			if (listener != null) {
				listener.onAdError(this, AdError.NETWORK_ERROR);
			}
			return;
		}
		// loadAd fetches the ad again after this check and still reports NO_FILL if that fetch
		// returns null.
		if (!hasIcon()) {
			if (listener != null) {
				listener.onAdError(this, AdError.NO_FILL);
			}
			return;
		}

		loadAd();
	}

	public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
		listener = adAdapterListener;
	}

}
