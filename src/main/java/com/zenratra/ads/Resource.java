/*
 * Holds the asset list parsed from the init reply and decides which asset to download, show or
 * click. parse builds the list, restores impression counts saved earlier the same day, sorts it by
 * priority, checks files on disk, and lets filterResource record inactive assets with a deletion
 * time. clearResource then deletes those files after thirty days. checkResource defines a playable
 * asset, and loadAssets, hasAssets and getAssets all build on it. showAssets counts an impression
 * and sends tracking; saveData persists counts together with the day.
 */
package com.zenratra.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.utils.CacheUtils;
import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.Request;
import com.common.utils.http.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resource {
	/**
	 * parse replaces this list wholesale; the other methods read it, and downloads and showings
	 * update its entries in place.
	 */
	private ArrayList<Assets> assetsList = new ArrayList<Assets>(5);
	private static Resource resource;
	/**
	 * Cache keys for the saved list with impression counts, the assets pending deletion, and the
	 * day that ties the saved list to one day.
	 */
	private String assets_key = "video_assets_key";
	private String del_assets_key = "video_del_assets_key";
	private String day_key = "video_day_key";

	/**
	 * Deletes the file of each recorded asset whose delTime is more than 86400 * 30 seconds old,
	 * e.g. recorded at t and checked at t + 2592001. Entries stay in the cached list after their
	 * file is removed, and files resolving outside the resource directory are skipped.
	 */
	private void clearResource(Context context) {
		DLog.fc("clearResource");
		long ctime = System.currentTimeMillis() / 1000;
		List<Assets> list = (List<Assets>) CacheUtils.get(context).getSerializable(del_assets_key);
		for (Assets as : list) {
			if ((ctime - as.getDelTime()) > 86400 * 30) {
				try {
					File file = new File(Constants.publicResourceDir + as.getFilePath());
					if (!isInsideDir(Constants.publicResourceDir, file)) {
						continue;
					}
					file.delete();
					DLog.d("clearResource file=" + file.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static boolean isInsideDir(String dir, File target) throws IOException {
		String base = new File(TextUtils.isEmpty(dir) ? "." : dir).getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * An asset that is active again has every pending entry with its file path removed, which
	 * keeps its file; an inactive one is appended with now as delTime. The merged list is saved
	 * before clearResource reads it back.
	 */
	private void filterResource(Context context) {
		DLog.fc("filterResource");
		long ctime = System.currentTimeMillis() / 1000;
		List<Assets> list = (List<Assets>) CacheUtils.get(context).getSerializable(del_assets_key);
		if (list == null) list = new ArrayList<Assets>(2);
		for (Assets as : assetsList) {
			if (as.isStauts()) {
				// The index only advances when nothing was removed, because a removal shifts the
				// next entry into slot i.
				for (int i = 0; i < list.size();) {
					Assets item = list.get(i);
					if (as.getFilePath().equals(item.getFilePath())) {
						list.remove(i);
						DLog.d("filterResource remove item=" + item.getFilePath());
					} else {
						i++;
					}
				}
			} else if (as.isStauts() == false) {
				as.setDelTime(ctime);
				list.add(as);
				DLog.d("filterResource add item=" + as.getFilePath() + ",setDelTime=" + ctime);
			}
		}
		CacheUtils.get(context).putSerializable(del_assets_key, (Serializable) list);
		clearResource(context);
	}

	public static Resource getInstance() {
		if (resource == null) {
			resource = new Resource();
		}
		return resource;
	}

	/**
	 * Date.getDay gives the day of the week, 0 to 6. When it differs from the stored one, the
	 * saved list is dropped and the next parse starts impression counts from zero.
	 */
	public void checkOldData(Context context) {
		DLog.fc("checkOldData");
		int day = new Date().getDay();
		int oldDay = CacheUtils.get(context).getInt(day_key);
		if (day != oldDay) {
			CacheUtils.get(context).remove(assets_key);
			return;
		}
	}

	/**
	 * Playable means the file is on disk and the impression count is below maxImpression. The
	 * order follows assetsList, so the highest priority comes first.
	 */
	public ArrayList<Assets> checkResource() {
		DLog.fc("checkResource");
		ArrayList<Assets> ass = new ArrayList<Assets>(5);
		for (Assets as : assetsList) {
			if (as.isExists() && as.getImpression() < as.getMaxImpression()) {
				ass.add(as);
			}
		}
		return ass;
	}

	/**
	 * Prefers the format-specific link when it is set, else the generic tracking link; any type
	 * other than interstitial uses the video link. The link opens through an ACTION_VIEW intent,
	 * and NEW_TASK allows a non-Activity context.
	 */
	public void clickAssets(String type, Context context, Assets assets) {
		DLog.fc("clickAssets");
		if (context == null || assets == null) return;
		String click_link = assets.getTrackingLink();
		if (Constants.interstitial.equals(type)) {
			if (!TextUtils.isEmpty(assets.getInterstitialTrackingLink())) {
				click_link = assets.getInterstitialTrackingLink();
			}
		} else {
			if (!TextUtils.isEmpty(assets.getVideoTrackingLink())) {
				click_link = assets.getVideoTrackingLink();
			}
		}

		if (TextUtils.isEmpty(click_link)) {
			return;
		}

		try {
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("android.intent.action.VIEW");
			i.setData(Uri.parse(click_link));
			context.startActivity(i);
			DLog.d("clickAssets path=" + assets.getFilePath() + ",link=" + click_link);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is playable. Because the list is sorted by priority, the first
	 * count entries are exactly the top group; priorities 5, 5, 3 give count 2, so index 0 or 1 is
	 * drawn.
	 */
	public Assets getAssets() {
		DLog.fc("getAssets");
		ArrayList<Assets> ass = checkResource();
		if (ass.size() == 0) return null;
		Assets top = ass.get(0);
		List<Assets> topPriority = new ArrayList<Assets>(2);
		for (Assets as : ass) {
			if (as.getPrority() == top.getPrority()) {
				topPriority.add(as);
			}
		}
		int idx = 0;
		int count = topPriority.size();
		Random random = new Random();
		idx = random.nextInt(count);
		DLog.d("getAssets return assets");
		return ass.get(idx);
	}

	public boolean hasAssets() {
		DLog.fc("getAssets");
		ArrayList<Assets> ass = checkResource();
		return ass.size() > 0;
	}

	/**
	 * Reports success at once if something is already playable. Otherwise it downloads the first
	 * asset that is active, not flagged as an error and not yet on disk, and the listener hears
	 * back from the download thread; with no such asset it reports NO_FILL. Each call starts one
	 * download at most.
	 */
	public void loadAssets(final AdLoadListener adLoadListener) {
		DLog.fc("loadAssets");
		ArrayList<Assets> ass = checkResource();
		boolean need = ass.size() == 0;
		boolean find = false;
		if (need) {
			for (Assets as : assetsList) {
				if (as.isStauts() && !as.isError() && !as.isExists()) {
					HttpUtils.downLoad(as, adLoadListener);
					find = true;
					break;
				}
			}
			if (!find && null != adLoadListener) {
				adLoadListener.loadError(AdError.NO_FILL);
			}
		} else {
			if (adLoadListener != null) {
				adLoadListener.loadSuccess();
			}
		}
	}

	/**
	 * checkOldData runs first so counts from another day are not restored. Malformed JSON is
	 * caught and leaves assetsList unchanged.
	 */
	public void parse(Context context, String result) {
		checkOldData(context);
		ArrayList<Assets> tmpAssets = new ArrayList<Assets>(3);
		try {
			JSONArray array = new JSONArray(result);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = array.getJSONObject(i);
				Assets ass = new Assets();
				// Missing fields take defaults: status true, maxImpression 1, priority 0 and empty
				// strings for text.
				ass.setStauts(obj.optBoolean("stauts", true));
				ass.setName(obj.optString("name"));
				ass.setFileUrl(obj.optString("file_url"));
				ass.setFilePath(obj.optString("file_path"));
				ass.setLanguage(obj.optString("language"));
				ass.setTrackingLink(obj.optString("tracking_link"));
				ass.setTrackingImpression(obj.optString("tracking_impression"));
				ass.setVideoTrackingLink(obj.optString("video_tracking_link"));
				ass.setVideoTrackingImpression(obj.optString("video_tracking_impression"));
				ass.setInterstitialTrackingLink(obj.optString("interstitial_tracking_link"));
				ass.setInterstitialTrackingImpression(obj.optString("interstitial_tracking_impression"));
				ass.setMaxImpression(obj.optInt("max_impression", 1));
				ass.setStoreUrl(obj.optString("store_url"));
				ass.setPrority(obj.optInt("prority"));
				ass.setPackageName(obj.optString("package_name"));
				tmpAssets.add(ass);
			}

			// Impression counts carry over by file path, so a saved asset's count moves to the new
			// entry with the same path.
			List<Assets> tmp = (List<Assets>) CacheUtils.get(context).getSerializable(assets_key);
			if (tmp != null) {
				for (Assets ass : tmp) {
					for (Assets as : tmpAssets) {
						if (ass.getFilePath().equals(as.getFilePath())) {
							as.setImpression(ass.getImpression());
						}
					}
				}
			}

			// Orders by descending priority, which getAssets relies on for its top group.
			Collections.sort(tmpAssets, new Comparator<Assets>() {
				public int compare(Assets object1, Assets object2) {
					if (object1.getPrority() < object2.getPrority()) {
						return 1;
					} else {
						return -1;
					}
				}
			});
			assetsList = tmpAssets;
			// Sets the exists flag of each active, non-error asset from the disk before inactive
			// ones are filtered.
			for (Assets as : assetsList) {
				Utils.check(as);
			}
			filterResource(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveData(Context context) {
		DLog.fc("saveData");
		// Returns early on an empty list so that nothing replaces the saved counts with an empty
		// list.
		if (assetsList == null || assetsList.size() == 0) return;
		int day = new Date().getDay();
		CacheUtils.get(context).putInt(day_key, day);
		CacheUtils.get(context).putSerializable(assets_key, assetsList);
	}

	/**
	 * The impression is counted before the link check, so maxImpression limits showings even
	 * without tracking. The tracking GET is asynchronous and its result is only logged.
	 */
	public void showAssets(String type, final Assets assets) {
		DLog.fc("showAssets");
		if (assets == null) return;
		String impression_link = assets.getTrackingImpression();
		if (Constants.interstitial.equals(type)) {
			if (!TextUtils.isEmpty(assets.getInterstitialTrackingImpression())) {
				impression_link = assets.getInterstitialTrackingImpression();
			}
		} else {
			if (!TextUtils.isEmpty(assets.getVideoTrackingImpression())) {
				impression_link = assets.getVideoTrackingImpression();
			}
		}
		int impression = assets.getImpression();
		impression++;
		assets.setImpression(impression);
		DLog.d("showAssets impression=" + assets.getImpression());
		if (TextUtils.isEmpty(impression_link)) {
			return;
		}
		try {
			final String finalLink = impression_link;
			com.common.utils.http.HttpUtils.get(impression_link, new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
					DLog.d("showAssets error=" + e.getMessage());
				}

				@Override
				public void onResponse(Response response) {
					DLog.d("showAssets path=" + assets.getFilePath() + ",link=" + finalLink);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
