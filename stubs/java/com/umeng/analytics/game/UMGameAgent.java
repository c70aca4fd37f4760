package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/** Stand-in for the Umeng analytics SDK (common + game), written for this project from its callers; not Umeng's code. The game edition: MobclickAgent's sessions, started per game. */
public class UMGameAgent extends MobclickAgent {
    /**
     * Only logs here, unlike Umeng's, which sets up game analytics.
     */
    public static void init(Context context) {
        Log.i("UMGameAgent", "game analytics on for " + context.getPackageName());
    }
}
