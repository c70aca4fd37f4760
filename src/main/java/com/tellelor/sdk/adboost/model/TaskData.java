/*
 * Adds completion tracking to an ad task, based on tasktype and on taskStartTime in epoch seconds.
 * checkEvent and hasTaskResult share the event flag, so a successful install event is not sent
 * twice.
 */
package com.tellelor.sdk.adboost.model;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;

import java.io.Serializable;

public class TaskData extends SelfAdData implements Serializable {
	public boolean event = false;
	
	public void checkEvent() {
		//超过30天（2592000秒）的任务不再统计
		if("install".equals(tasktype) 
				&& (System.currentTimeMillis() / 1000L - taskStartTime) <= 2592000L
        		&& (AppUtils.isInstallPackage(AppStart.mApp, pkgname) || Constant.INSTALL_PACKAGE_NAMES.contains(pkgname))) {

			try {
				DLog.d("adboost", adtype, page, "install==>" + pkgname);
        		// event is set only after the call returns, so a failed send is retried on the
        		// next check.
        		if(!event) {
                	EventUtils.event(adtype, page, "install", this);
    				event = true;
        		}
			} catch(Exception e) {
				DLog.e(e);
			}
    	}
	}

	public boolean result = false;
	public String adtype;
	
	public boolean hasTaskResult() {
		// Once result is set this returns false, so completion is reported on one call only. A
		// follow task started at 1000 with duration 60 completes from 1060 on.
		if(result) return false;
		
		long currentTime = System.currentTimeMillis() / 1000;
		if("follow".equals(tasktype)) {
			if(currentTime - taskStartTime >= duration) {
				result = true;
				return true;
			}
		} else if("install".equals(tasktype) 
				&& (currentTime - taskStartTime) <= 2592000L
        		&& (AppUtils.isInstallPackage(AppStart.mApp, pkgname) || Constant.INSTALL_PACKAGE_NAMES.contains(pkgname))) {

			try {
				DLog.d("adboost", adtype, page, "install==>" + pkgname);
        		if(!event) {
                	EventUtils.event(adtype, page, "install", this);
    				event = true;
        		}
				result = true;
				return true;
			} catch(Exception e) {
				DLog.e(e);
			}
        }
		return result;
	}
}
