/*
 * Decides whether and when to show a local reminder notification, driven by a server JSON config
 * and timestamps kept in AppStart.cache. loadPush parses the config into the singleton's fields
 * and resets the cached push state when the config id changes. hasPush checks an enable flag, a
 * three-minute gap since the last push, an allowed hour window and a ladder of hour thresholds
 * counted from the last app start, and it records the step it fires in the cache. showPush starts
 * caching an image picked by language, then after a delay from the config posts a big-picture
 * notification if the image is cached by then, or a plain one otherwise. Both notification paths
 * pick random text and a random small icon, and take their sound and vibration settings from rule.
 */
package com.tellelor.sdk.adboost.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.ImgLoader;
import com.common.utils.NotifyUtil;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.Constant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Push {
	/**
	 * Single shared instance whose fields the static methods read through getInstance, so until
	 * loadPush has filled pushInfoList no notification is posted.
	 */
	private static final Push instance = new Push();
    private int pushId;
    /**
     * Chooses alerts in the show methods: 0 gives sound and vibration, 1 sound only, 3 vibration
     * only, and 2 or any other value neither.
     */
    private int rule;
    /**
     * Parsed by hasPush as "start-end" hours of the day; silenceTime is a comma-separated list of
     * hour thresholds, and delay is "min-max" seconds.
     */
    private String localTime;
    private String silenceTime;
    private String delay;
    
	private List<ImgInfo> imgInfoList;
	private List<PushInfo> pushInfoList;

	/**
	 * Static so the delayed Runnable in showPush reads it when it runs; a second showPush before
	 * the first Runnable fires replaces it for both.
	 */
	private static String currentPushImageUrl;

	/**
	 * One of these two platform drawables is picked at random as the small icon of each
	 * notification.
	 */
	private static final int[] notifyIconResIds = new int[]{
		android.R.drawable.star_on,
		android.R.drawable.ic_input_add,
	};
	
	private Push() {
		
	}
	public static Push getInstance() {
		return instance;
	}
	
	/**
	 * One entry of the config's img array; pickImgUrl filters these by language.
	 */
	class ImgInfo {
		String imgUrl;
		String resolution;
		String imgType;
		String language;
	}
	
	/**
	 * Title and body of one notification, filled by loadPush from language-specific keys when both
	 * are present.
	 */
	public class PushInfo {
		String title;
		String desc;
	}

    /**
     * Uniform random pick; null when nothing is loaded or the list is empty, and then both show
     * methods return without notifying.
     */
    private PushInfo pickPushInfo() {
    	if(pushInfoList != null && pushInfoList.size() > 0) {
        	int index = new Random().nextInt(pushInfoList.size());
        	return pushInfoList.get(index);
    	}
    	return null;
	}
    private static void showNotification(Context context) {
        // use default intent (MainActivity) if null
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        
        // These extras let the launched activity recognise a notification tap and when the
        // notification was built.
        intent.putExtra("push_intent_click", true);
        intent.putExtra("push_time", System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// SINGLE_TOP
        // Fixed request code 100 with FLAG_UPDATE_CURRENT means each new notification overwrites
        // the extras of the same PendingIntent, so an older notification's tap carries the latest
        // push_time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    	PushInfo pushInfo = Push.getInstance().pickPushInfo();
        if (pushInfo == null) {
            DLog.d("push action pushInfo is null");
        	return;
        }
        
    	int notifyIconResId = notifyIconResIds[new Random().nextInt(notifyIconResIds.length)];
    	String title = pushInfo.title;
    	String text = pushInfo.desc;
    	
    	boolean sound = false;
    	boolean vibrate = false;
    	switch (Push.getInstance().rule) {
			case 0:
				sound = true;
				vibrate = true;
				break;
			case 1:
				sound = true;
				break;
			case 2:
				
				break;
			case 3:
				vibrate = true;
				break;
    	}
    	new NotifyUtil(context).sendMessage(
			pendingIntent, 
			notifyIconResId, 
			getNotifyIcon(context),
			"",
			title,
			text,
			sound,
			vibrate,
			false
    	);
    	
    	DLog.d("pushEvent:" + 11111111 + " ");
    	// Reports one shown push to the event tracker after posting.
    	EventUtils.eventPush(1);
    }
    /**
     * Same flow as showNotification, except that bigPic is passed to sendMessageBigPic as the
     * expanded image.
     */
    private static void showBigPicNotification(Context context, Bitmap bigPic) {
        // use default intent (MainActivity) if null
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        
        intent.putExtra("push_intent_click", true);
        intent.putExtra("push_time", System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// SINGLE_TOP
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    	PushInfo pushInfo = Push.getInstance().pickPushInfo();
        if (pushInfo == null) {
            DLog.d("push action pushInfo is null");
        	return;
        }
        
    	int notifyIconResId = notifyIconResIds[new Random().nextInt(notifyIconResIds.length)];
    	String title = pushInfo.title;
    	String text = pushInfo.desc;
    	
    	boolean sound = false;
    	boolean vibrate = false;
    	switch (Push.getInstance().rule) {
			case 0:
				sound = true;
				vibrate = true;
				break;
			case 1:
				sound = true;
				break;
			case 2:
				
				break;
			case 3:
				vibrate = true;
				break;
    	}
    	new NotifyUtil(context).sendMessageBigPic(
			pendingIntent, 
			notifyIconResId, 
			getNotifyIcon(context),
			bigPic,
			"",
			title,
			text,
			sound,
			vibrate,
			false
    	);
    	
    	DLog.d("pushEvent:" + 11111111 + " ");
    	EventUtils.eventPush(1);
    }
	/**
	 * Prefers a cached bitmap for Constant.icon; otherwise it loads the app's own icon from
	 * PackageManager.
	 */
	private static Bitmap getNotifyIcon(Context context) {
		//设置了icon
		if(!TextUtils.isEmpty(Constant.icon)) {
			
			Bitmap bitmap = ImgLoader.getInstance().getCache(Constant.icon);
			if(bitmap != null) return bitmap;
		}
		//获取APP的icon
		PackageManager pm = null;
		ApplicationInfo appInfo = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
        final Drawable icon = pm.getApplicationIcon(appInfo);
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Icons that are not BitmapDrawable are drawn onto a new ARGB_8888 bitmap at their
        // intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
	}

    /**
     * 重置push状态缓存
     */
	private void resetPushState() {
		//记录app启动时间
		AppStart.cache.putLong("last_app_start_time", System.currentTimeMillis());
		// Marks now as the start time and clears the index and both push times, so hasPush starts
		// the ladder again from its first step, counted from now.
		AppStart.cache.putInt("last_push_index", -1);
		AppStart.cache.putLong("last_push_time", -1);
		AppStart.cache.putLong("last_second_push_time", -1);
	}

    /**
     * 获得服务器端配置的，开始下载图片后，多长时间出push（秒）
     */
	private int getDelaySeconds() {
		// Example: "10-20" gives 10 + nextInt(10), that is 10 to 19 seconds; "5-5" gives 5. A
		// non-numeric part throws NumberFormatException out of this method.
		if(!TextUtils.isEmpty(delay)) {
			String[] datas = delay.split("-");
			if(datas.length == 2) {
				int minDelay = Integer.parseInt(datas[0]);
				int maxDelay = Integer.parseInt(datas[1]);
				if(minDelay >= 0 && maxDelay - minDelay >= 0) {
					// Equal bounds are returned directly because nextInt(0) would throw.
					if(maxDelay - minDelay == 0) {
						return minDelay;
					}
					return minDelay + new Random().nextInt(maxDelay - minDelay);
				}
			}
		}
		//默认是15-19秒弹出
		return 15 + new Random().nextInt(5);
	}

    private String pickImgUrl() {
    	if(imgInfoList == null) return null;
    	
    	List<String> imgUrlList = new ArrayList<String>();
    	for(final ImgInfo imgInfo : imgInfoList) {

    		// An empty device language matches no entry, so only English entries are considered.
    		if(!TextUtils.isEmpty(Constant.language)
    				&& Constant.language.equals(imgInfo.language)) {
    			
    			imgUrlList.add(imgInfo.imgUrl);
    		}
    	}
    	//如果没有跟当前语言相符的，那么取成英文
    	if(imgUrlList.size() == 0) {
    		for(final ImgInfo imgInfo : imgInfoList) {
        		if("en".equals(imgInfo.language)) {
        			imgUrlList.add(imgInfo.imgUrl);
        		}
    		}
    	}

    	// Null when the list is missing or no entry matches either the device language or English.
    	if(imgUrlList.size() > 0) {
    		return imgUrlList.get(new Random().nextInt(imgUrlList.size()));
    	}
    	return null;
    }
    
    public boolean hasPush() {
    	if(!SelfConstant.pushEnable) {
    		DLog.d("push pushEnable return false");
    		return false;
    	}
    	

    	Calendar calendar= Calendar.getInstance();
        calendar.setTime(new Date( ));
    	int pushIndex = AppStart.cache.getInt("last_push_index", -1);
    	long lastStartTime = AppStart.cache.getLong("last_app_start_time");
    	long lastPushTime = AppStart.cache.getLong("last_push_time");
    	long currentTime = System.currentTimeMillis();
    	// Despite the name, this is hours since the last app start, as a fraction: 90 minutes
    	// gives 1.5.
    	double minTime = (currentTime - lastStartTime) / (1000d * 60 * 60);
    	
    	DLog.d("push lastStartTime==>" + lastStartTime + ",currentTime==>" + currentTime + ",minTime==>" + minTime + ",localtime==>" + localTime + ",silencetime==>" + silenceTime + ",pushIndex==>" + pushIndex);
    	// 180000 ms is three minutes since the last recorded push.
    	if(System.currentTimeMillis() - 180000L < lastPushTime) {
    		DLog.d("push less than 3 minutes");
    		return false;
    	}
    	
    	if(lastStartTime != -1) {
        	if(TextUtils.isEmpty(localTime)) {
        		DLog.d("push localtime is null");
        		return false;
        	}
    		
    		String[] hours = localTime.split("-");
    		if(hours.length == 2) { //localtime的格式是 开始小时-结束小时
    			int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
    			int firstLocalHours = Integer.parseInt(hours[0]);
    			int secondLocalHours = Integer.parseInt(hours[1]);
    			DLog.d("push currentHours==>" + currentHours + ",firstLocalHours==>" + firstLocalHours + ",secondLocalHours==>" + secondLocalHours);
    			//在控制范围内
    			if(currentHours >= firstLocalHours && currentHours < secondLocalHours) {

    				// Each entry except the last opens a range up to the next entry. With
    				// "2,6,24", step 0 fires between 2 and 6 hours after start, step 1 between 6
    				// and 24 hours, and the last step fires from 24 hours on.
    				String[] datas = silenceTime.split(",");
    				if(datas.length > 0) {
    					//缓存中存储的上次已出push的index，如果没有，用-1代表第一次
        				int lastPushIndex = AppStart.cache.getInt("last_push_index", -1);
        				for(int i = 0; i < datas.length; i++) {
        					// The last step is checked on every call, whatever the stored index.
        					// Once it has fired after the current start, it is measured from that
        					// push, so with "2,6,24" it fires again every 24 hours.
        					if(i == datas.length - 1) {
        						
        						long pushTime = AppStart.cache.getLong("last_second_push_time");
        						if(pushTime > 0 && pushTime > lastStartTime) {
        							minTime = (currentTime - pushTime) / (1000d * 60 * 60);
        						}
        						int fromHours = Integer.parseInt(datas[i]);

                    			DLog.d("push pushTime==>" + pushTime + ",minTime==>" + minTime +
                    					",fromHours==>" + fromHours);


        						if(minTime >= fromHours) {
                        			AppStart.cache.putInt("last_push_index", i);
                        			AppStart.cache.putLong("last_push_time", System.currentTimeMillis());
                        			AppStart.cache.putLong("last_second_push_time", System.currentTimeMillis());
            						DLog.d("push return true");
        							return true;
        						}
        					} else {
	        					// Steps at or below the stored index are skipped, so each earlier
	        					// step fires at most once per app start.
	        					if(i > lastPushIndex) {
		        					int fromHours = Integer.parseInt(datas[i]);
		        					int toHours = Integer.parseInt(datas[i + 1]);

	        	        			DLog.d("push minTime==>" + minTime +
		        					",fromHours==>" + fromHours + ",toHours==>" + toHours);

	        	        			//从app启动到现在相差的小时数在给定的范围内，出一次push
		        					if(minTime >= fromHours
		        		    				&& minTime <= toHours) {
		        		    			
		                    			// Storing i makes later calls skip this step and the ones
		                    			// before it.
		                    			AppStart.cache.putInt("last_push_index", i);
		                    			AppStart.cache.putLong("last_push_time", System.currentTimeMillis());
		                    			
		        	        			DLog.d("push return true");
		                    			return true;
		        		    		}
		        				}
        					}
        				}
    				}
    			}
    		}	
    	} else {
    		DLog.d("push lastStartTime is null");
    	}
    	
    	return false;
    }
    
	public static void showPush(final Context context) {
		
		// Caching starts now so that the image may be ready when the delayed Runnable fires.
		currentPushImageUrl = getInstance().pickImgUrl();
		
		if (!TextUtils.isEmpty(currentPushImageUrl)) {
			currentPushImageUrl = Constant.getUrlResource(Constant.currentDomain, currentPushImageUrl);
			ImgLoader.getInstance().cacheImg(currentPushImageUrl);
		}
		
        // After getDelaySeconds seconds, the Runnable uses the image if it has finished caching;
        // if none was picked or it is not ready, it falls back to a text-only notification.
        BaseAgent.HANDLER.postDelayed(new Runnable() {

			@Override
			public void run() {
				Bitmap image = ImgLoader.getInstance().getCache(currentPushImageUrl);

		        if (image != null) {
					DLog.d("push action show image");
		        	showBigPicNotification(context, image);
		        } else {
					DLog.d("push action show");
		        	showNotification(context);
		        }
			}
        	
        }, Push.getInstance().getDelaySeconds() * 1000);
		
	}
	
	/**
	 * Any exception, including malformed JSON, is only printed. Fields assigned before the failure
	 * keep their new values and later ones keep their old values.
	 */
	public void loadPush(String data) {
		String language = Constant.language;
		Push push = getInstance();
		
    	JSONObject json;
		try {
			json = new JSONObject(data);

			push.pushId = json.optInt("id");
			
			int lastPushId = AppStart.cache.getInt("last_push_id");
			//如果id变了，那么push状态要做重置
			if(lastPushId != -1 && lastPushId != push.pushId) {
				resetPushState();
			}
			// Written after the comparison so that the next load compares against this config's
			// id.
			AppStart.cache.putInt("last_push_id", push.pushId);
			
			push.rule = json.optInt("rule");
			push.localTime = json.optString("localtime");
			push.silenceTime = json.optString("silencetime");
			push.delay = json.optString("delay");
			
			JSONArray infoArray = json.optJSONArray("info");
			JSONArray imgArray = json.optJSONArray("img");
			
			// The lists are replaced only when the arrays are non-empty, so a missing or empty
			// array keeps the previous list.
			if(infoArray != null && infoArray.length() > 0) {
				List<PushInfo> pushInfoList = new ArrayList<PushInfo>();
				for(int i = 0; i < infoArray.length(); i++) {
					JSONObject obj = infoArray.getJSONObject(i);
					PushInfo pushInfo = new PushInfo();
					
					// For language "fr" this needs both title_fr and desc_fr; otherwise it falls
					// back to plain title and desc, and an entry with neither pair is dropped.
					if(obj.has("title_" + language) && obj.has("desc_" + language)) {
						//多语言
						pushInfo.title = obj.optString("title_" + language);
						pushInfo.desc = obj.optString("desc_" + language);
						pushInfoList.add(pushInfo);
					} else if(obj.has("title") && obj.has("desc")) {
						pushInfo.title = obj.optString("title");
						pushInfo.desc = obj.optString("desc");
						pushInfoList.add(pushInfo);
					}
				}
				this.pushInfoList = pushInfoList;
			}

			if(imgArray != null && imgArray.length() > 0) {
				List<ImgInfo> imgInfoList = new ArrayList<ImgInfo>();
				for(int i = 0; i < imgArray.length(); i++) {
					JSONObject obj = imgArray.getJSONObject(i);
					
					ImgInfo imgInfo = new ImgInfo();
					imgInfo.imgUrl = obj.optString("imgurl");
					imgInfo.language = obj.optString("language");
					imgInfo.resolution = obj.optString("resolution");
					imgInfo.imgType = obj.optString("type");
					
					imgInfoList.add(imgInfo);
				}
				this.imgInfoList = imgInfoList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
