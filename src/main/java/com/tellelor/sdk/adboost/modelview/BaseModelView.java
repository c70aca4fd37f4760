/*
 * Declares a JsModel contract with Activity-style lifecycle callbacks, a placement id getter and
 * back-press handling.
 */
package com.tellelor.sdk.adboost.modelview;

import android.app.Activity;
import android.os.Bundle;

import com.common.utils.jsbridge.JsModel;

public interface BaseModelView extends JsModel {
	/**
	 * Receives the host Activity together with its saved-state Bundle.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState);

	public String getPlacementId();

	public void onDestroy();

	public void onResume();

	public void onSaveInstanceState(Bundle savedInstanceState);

	public boolean onBackPressed();
}
