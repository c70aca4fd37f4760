package com.tellelor.sdk;

import android.content.Context;

/**
 * 任务激活
 */
public interface TaskActiveListener extends com.tellelor.sdk.plugin.TaskActiveListener {

    @Override
    void onReward(Context context, int coins);
}
