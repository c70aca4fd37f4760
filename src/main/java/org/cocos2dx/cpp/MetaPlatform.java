/*
 * Static bridge between the Android activity and the game's platform layer. initMeta records the
 * activity, the lifecycle hooks do nothing, and invokePlat returns a fixed name. invokeGame logs a
 * buy or restore event and hands it to AppActivity.purchaseItemComplete.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class MetaPlatform {
	/**
	 * Set only by initMeta, so it stays null until that call.
	 */
	static Activity _activity;

	// Constants
	public static final int MP_BUY = 1;
	public static final int MP_RESTORE = 2;

	public static final int Result_Success = 0;
	public static final int Result_Failure = 1;
	public static final int Result_Cancel = 2;

	public static void initMeta(Activity activity, String str_key) {
		Log.d("......initMeta_key = ", str_key);
		_activity = activity;
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static String invokePlat(Activity activity, String msg) {
		return "MetaPlatform";
	}

	/* type MP_BUY, MP_RESTORE
	 * msg purchase information, passed on to the game
	 */

	public static String invokeGame(int type, String msg) {
		Log.d("PLATFORM", "invokeGame =    type" + type + "   ,msg=" + msg);
		
		// Passes type and msg through unchanged.
		AppActivity.purchaseItemComplete(type, msg);

		return "MetaPlatform";
	}


}
