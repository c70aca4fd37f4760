/*
 * Holds one self-promoted ad as a serializable record and chooses media for it. Each image is
 * resolved to a URL with Constant.getUrlResource against Constant.currentDomain and then looked up
 * in the ImgLoader cache. cacheImage fills that cache, while the getRandom and hasImage methods
 * only count images already cached, so they find nothing until caching has run. Videos are
 * filtered by ConditionUtils.app on each entry's condition instead of by cache state.
 */
package com.tellelor.sdk.adboost.model;

import com.common.utils.DLog;
import com.common.utils.ImgLoader;
import com.common.utils.LocalUtils;
import com.tellelor.sdk.plugin.Constant;
import com.tellelor.sdk.utils.ConditionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelfAdData implements Serializable, Cloneable {
	private static final long serialVersionUID = -2411396001395229608L;
	public String pub_account;
	public String ad_pubid;
	public String name;
	public String socialid;
	public String pkgname;
	public String adtype;
	public String sdesc;
	public String ldesc;
	public SelfMarketInfo market;
	public String action;
	public String pageid;
	public String page;
	public String condition;
	public String res;
	public String title;
	public String icon;
	public String iconurl;
	public long taskStartTime;
	public String tasktype;
	public String feature;

    public int duration;
    public Integer weight = 1;
    public String weburl;
    public int coins = 1;
    public String uri;

    /**
     * Starts as an empty list; hasImageByType and both hasImageExists methods iterate it without a
     * null check, so it must not be set to null.
     */
    public List<SelfImageInfo> img = new ArrayList<SelfImageInfo>();
	public List<SelfVideoInfo> video = new ArrayList<SelfVideoInfo>();
	/**
	 * Only the value 1 lets hasVideo report true; any other value, including the default 0, turns
	 * video off.
	 */
	public int videoenable;
	
	public String offer_title;
	public String offer_sdesc;
	public String offer_ldesc;
	
	/**
	 * Downloads at most one missing image of type "l" and one of type "p" per call, each picked at
	 * random among those not yet cached, so repeated calls fill the cache step by step. Entries of
	 * any other type are never cached here.
	 */
	public void cacheImage() {
		if(img != null && img.size() > 0) {
			List<SelfImageInfo> landList = new ArrayList<SelfImageInfo>();
			List<SelfImageInfo> portList = new ArrayList<SelfImageInfo>();
			for(SelfImageInfo info : img) {
				if("l".equals(info.imgtype)) {
					String url = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
					boolean exists = ImgLoader.getInstance().exists(url);
					if(!exists) {
						landList.add(info);
					}
				}
				if("p".equals(info.imgtype)) {
					String url = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
					boolean exists = ImgLoader.getInstance().exists(url);
					if(!exists) {
						portList.add(info);
					}
				}
			}
			
			if(landList.size() > 0) {
				int index = LocalUtils.getRandomNumber(landList.size());
				SelfImageInfo imageInfo = landList.get(index);
				String url = Constant.getUrlResource(Constant.currentDomain, imageInfo.imgurl);
				boolean exists = ImgLoader.getInstance().exists(url);
				if(!exists) {
					DLog.d("image download url=>" + url);
					ImgLoader.getInstance().cacheImg(url);
				}
			}
			
			if(portList.size() > 0) {
				int index = LocalUtils.getRandomNumber(portList.size());
				SelfImageInfo imageInfo = portList.get(index);
				String url = Constant.getUrlResource(Constant.currentDomain, imageInfo.imgurl);
				boolean exists = ImgLoader.getInstance().exists(url);
				if(!exists) {
					DLog.d("image download url=>" + url);
					ImgLoader.getInstance().cacheImg(url);
				}
			}
		}
	}
	
	/**
	 * The img, video and market references are shared with the copy, so changing a list through
	 * one object changes it for the other.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Shallow copy  
        try {  
        	return super.clone();  
        } catch (Throwable e) {  
            // sneakyThrow never returns; the throw only tells the compiler this branch ends, and
            // the original Throwable leaves unwrapped.
            throw sneakyThrow(e);  
        }  
	}

	/**
	 * Picks uniformly among cached images of any type, and returns null when none is cached or img
	 * is null.
	 */
	public SelfImageInfo getRandomImage() {
		List<SelfImageInfo> imgList = new ArrayList<SelfImageInfo>();
		if(img != null && img.size() > 0) {
			for(SelfImageInfo info : img) {
				String url = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
				boolean exists = ImgLoader.getInstance().exists(url);
				if(exists) {
					imgList.add(info);
				}
			}
		}
		if(imgList.size() > 0) {
			return imgList.get(new Random().nextInt(imgList.size()));
		} else {
			return null;
		}
	}
	
	/**
	 * Like getRandomImage but limited to entries whose imgtype matches; imgtype must not be null
	 * because equals is called on it.
	 */
	public SelfImageInfo getRandomImageByType(String imgtype) {
		List<SelfImageInfo> imgList = new ArrayList<SelfImageInfo>();
		if(img != null && img.size() > 0) {
			for(SelfImageInfo info : img) {
				if(imgtype.equals(info.imgtype)) {
					String url = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
					boolean exists = ImgLoader.getInstance().exists(url);
					if(exists) {
						imgList.add(info);
					}
				}
			}
		}
		
		if(imgList.size() > 0) {
			return imgList.get(new Random().nextInt(imgList.size()));
		} else {
			return null;
		}
	}
	
	/**
	 * Keeps the videos whose condition passes, narrows them to the highest priority among them and
	 * picks one uniformly. For example, passing priorities 2, 5 and 5 leave the two 5s, each
	 * returned half the time.
	 */
	public SelfVideoInfo getRandomVideo() {
		List<SelfVideoInfo> videoList = new ArrayList<SelfVideoInfo>();
		if(video != null && video.size() > 0) {
			for(SelfVideoInfo info : video) {
				if(ConditionUtils.app(info.condition, null, null, null)) {
					videoList.add(info);
				}
			}
		}
		
		int priority = -1;
		for(int i = 0; i < videoList.size(); i++) {
			if(videoList.get(i).priority > priority) {
				priority = videoList.get(i).priority;
			}
		}

		// The index advances only when an entry is kept, because remove shifts the next entry into
		// position i.
		for(int i = 0; i < videoList.size(); ) {
			if(videoList.get(i).priority != priority) {
				videoList.remove(i);
			} else {
				i++;
			}
		}
		
		if(videoList.size() > 0) {
			return videoList.get(new Random().nextInt(videoList.size()));
		} else {
			return null;
		}
	}
	
	/**
	 * Only checks that an entry of the type exists, not whether its image is cached;
	 * hasImageExists(String) adds that check.
	 */
	public boolean hasImageByType(String imgtype) {
		boolean result = false;
		for(SelfImageInfo info : img) {
			if(imgtype.equals(info.imgtype)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean hasImageExists() {
		boolean result = false;
		for(SelfImageInfo info : img) {
			String url = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
			boolean exists = ImgLoader.getInstance().exists(url);
			if(exists) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean hasImageExists(String imgtype) {
		boolean result = false;
		for(SelfImageInfo info : img) {
			if(imgtype.equals(info.imgtype)) {
				String url = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
				boolean exists = ImgLoader.getInstance().exists(url);
				if(exists) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Needs both the videoenable flag and at least one video whose condition passes; no priority
	 * is considered here.
	 */
	public boolean hasVideo() {
		//服务器判断有无video
		if(videoenable != 1) return false;
		
		boolean result = false;
		
		if(video != null && video.size() > 0) {
			for(SelfVideoInfo info : video) {
				if(ConditionUtils.app(info.condition, null, null, null)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}
	

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[name]=").append(name).append(" ");
		sb.append("[pkgname]=").append(pkgname);
		return sb.toString();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
