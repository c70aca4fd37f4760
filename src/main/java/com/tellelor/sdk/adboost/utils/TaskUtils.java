/*
 * Keeps an in-memory list of TaskData records for ad clicks and mirrors it to AppStart.cache under
 * "taskAdDatas" after additions and checks. addTaskData appends a record unless one for the same
 * install package, or the same follow target, already exists. checkEvent lets each unfinished
 * record update itself, checkTask totals the coins of qualifying offer records and reports them,
 * and filterTaskData tells whether a matching record is already finished. initTaskData replaces
 * the list with the cached copy.
 */
package com.tellelor.sdk.adboost.utils;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.adboost.SelfAgent;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.model.TaskData;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.TaskActiveListener;

import java.util.ArrayList;

/**
 * Description:任务数据处理
 */
public final class TaskUtils {

    /**
     * Shared by every method here and keyed by the same matching rules: feature plus socialid, or
     * feature plus pageid, for follow, and pkgname for install.
     */
    private final static ArrayList<TaskData> taskDatas = new ArrayList<>();

    public static void addTaskData(SelfAdData data, String adtype) {
        //filter
        for (TaskData taskData : taskDatas) {
            // The duplicate check ignores the result flag, so an already finished task is never
            // added again.
            if ("follow".equals(taskData.tasktype) && "follow".equals(data.tasktype)) {
                if (!TextUtils.isEmpty(data.socialid) && !TextUtils.isEmpty(data.feature) && data.socialid.equals(taskData.socialid) && data.feature.equals(taskData.feature))
                    return;
                if (!TextUtils.isEmpty(data.pageid) && !TextUtils.isEmpty(data.feature) && data.pageid.equals(taskData.pageid) && data.feature.equals(taskData.feature))
                    return;
            } else if ("install".equals(taskData.tasktype) && "install".equals(data.tasktype)) {
                if (!TextUtils.isEmpty(data.pkgname) && data.pkgname.equals(taskData.pkgname))
                    return;
            }
        }
        TaskData task = new TaskData();
        if (data != null) {
            task.tasktype = data.tasktype;
            task.pkgname = data.pkgname;
            task.feature = data.feature;
            task.socialid = data.socialid;
            task.pageid = data.pageid;
            task.page = data.page;
            task.duration = data.duration;
            task.coins = data.coins;
            task.res = data.res;
            task.ad_pubid = data.ad_pubid;
        }
        // The caller's adtype is stored, not data.adtype; checkTask relies on it being "offer".
        task.adtype = adtype;

        // Start time in seconds since the epoch.
        task.taskStartTime = System.currentTimeMillis() / 1000;
        taskDatas.add(task);
        AppStart.cache.putSerializable("taskAdDatas", taskDatas);
    }

    public static void checkEvent() {
        for (TaskData taskData : taskDatas) {
            // Records with result set are skipped, so only unfinished tasks are re-checked.
            if (taskData != null && !taskData.result)
                taskData.checkEvent();
        }
        try {
            AppStart.cache.putSerializable("taskAdDatas", taskDatas);
        } catch (Exception e) {
            DLog.e("checkEvent error", e);
        }
    }

    /**
     * 检查任务是否达成，并回调
     **/
    public static void checkTask(TaskActiveListener listener) {
        // Example: two unfinished offer records with coins 5 and 10 and hasTaskResult true, with
        // exchange 2, give totalCoins 30. Records with any other adtype add nothing.
        try {
            int i = 0;
            int totalCoins = 0;
            for (TaskData taskData : taskDatas) {
                if (taskData.result)
                    continue;
                if (taskData.hasTaskResult() && "offer".equals(taskData.adtype)) {
                    i++;
                    DLog.d("taskAdDatas of " + i + " coins = " + (taskData.coins * SelfConstant.exchange));
                    totalCoins += taskData.coins * SelfConstant.exchange;
                }
            }
            DLog.d("taskAdDatas Constant.exchange=" + SelfConstant.exchange);
            DLog.d("taskAdDatas totalCoins=" + totalCoins);
            // A total of zero sends no callback. A listener passed in takes precedence over
            // SelfAgent.activeListener.
            if (totalCoins > 0) {
                if (listener != null)
                    listener.onReward(AppStart.mApp, totalCoins);
                else if (SelfAgent.activeListener != null)
                    SelfAgent.activeListener.onReward(AppStart.mApp, totalCoins);
            }
            AppStart.cache.putSerializable("taskAdDatas", taskDatas);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 判断是否已经达成任务
     *
     * @param data
     * @return true 已经得过币了
     */
    public static boolean filterTaskData(SelfAdData data) {
        if (data != null)
            try {
                for (TaskData taskData : taskDatas) {
                    // Only finished records count, unlike the duplicate filter in addTaskData.
                    if (taskData == null || !taskData.result)
                        continue;
                    if ("follow".equals(taskData.tasktype) && "follow".equals(data.tasktype)) {
                        if (!TextUtils.isEmpty(data.socialid) && !TextUtils.isEmpty(data.feature) && data.socialid.equals(taskData.socialid) && data.feature.equals(taskData.feature))
                            return true;
                        if (!TextUtils.isEmpty(data.pageid) && !TextUtils.isEmpty(data.feature) && data.pageid.equals(taskData.pageid) && data.feature.equals(taskData.feature))
                            return true;
                    } else if ("install".equals(taskData.tasktype) && "install".equals(data.tasktype)) {
                        if (!TextUtils.isEmpty(data.pkgname) && data.pkgname.equals(taskData.pkgname))
                            return true;
                    }
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        // Also returned for null data, when nothing matches, or after a caught exception.
        return false;
    }

    /**
     * 实例化数据
     */
    @SuppressWarnings("unchecked")
    public static void initTaskData() {
        try {
            // Cleared first, so a missing or unreadable cache entry leaves an empty list rather
            // than stale records.
            taskDatas.clear();
            ArrayList<TaskData> temps = (ArrayList<TaskData>) AppStart.cache.getSerializable("taskAdDatas");
            if (temps != null)
                taskDatas.addAll(temps);
        } catch (Exception e) {
            DLog.e("init task data error", e);
        }
    }
}
