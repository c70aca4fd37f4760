/*
 * Lazily created singleton that picks the effective priority from a list of value and condition
 * pairs. Conditions are checked with ConditionUtils for the given ad type.
 */
package com.tellelor.sdk.nads.service;

import android.text.TextUtils;

import com.tellelor.sdk.nads.model.Priority;
import com.tellelor.sdk.utils.ConditionUtils;

import java.util.List;

public class AdPriorityHelper {

    private AdPriorityHelper() {
    }

    private static class SingletonHolder {
        private static final AdPriorityHelper instance = new AdPriorityHelper();
    }

    public static AdPriorityHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 当前优先级：条件成立的最高值，没有则为1
     */
    public int getPriority(String adType, List<Priority> priorityList) {
        int priority = 0;
        // A null or empty list skips the loop and yields 1.
        for (int i = 0; priorityList != null && i < priorityList.size(); i++) {
            Priority p = priorityList.get(i);
            // An empty condition always counts. Only values above the best so far win, so zero or
            // negative values never do.
            if ((TextUtils.isEmpty(p.condition) || ConditionUtils.app(p.condition, adType, null, null)) && p.value > priority) {
                priority = p.value;
            }
        }
        // Example: [3 with a failing condition, 2 with no condition] gives 2; if none qualify the
        // result is 1, so it is never below 1.
        return priority == 0 ? 1 : priority;
    }
}
