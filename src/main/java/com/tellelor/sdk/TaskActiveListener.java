/*
 * Callback receiving a context and a coin amount when a reward is granted.
 */
package com.tellelor.sdk;

import android.content.Context;

/**
 * 任务激活
 */
public interface TaskActiveListener {

    void onReward(Context context, int coins);
}
