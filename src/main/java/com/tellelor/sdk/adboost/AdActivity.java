/*
 * Hosts one BaseModelView chosen from the launching intent and forwards the activity's lifecycle
 * calls to it: resume, state saving, destroy and back presses. An unknown or missing view_type
 * finishes the activity at once and leaves modelView null, which is why each forwarding method
 * checks for null.
 */
package com.tellelor.sdk.adboost;

import android.app.Activity;
import android.os.Bundle;

import com.common.utils.LocalUtils;
import com.tellelor.sdk.adboost.modelview.BaseModelView;
import com.tellelor.sdk.adboost.modelview.DetailModelView;
import com.tellelor.sdk.adboost.modelview.InterstitialModelView;
import com.tellelor.sdk.adboost.modelview.MoreModelView;
import com.tellelor.sdk.adboost.modelview.OfferModelView;
import com.tellelor.sdk.adboost.modelview.WebviewModelView;

/**
 * The self-promotion screen: shows the model view its "view_type" extra names (1 interstitial, exit or icon;
 * 2 offer wall; 3 task detail; 4 more games; 5 web page).
 */
public class AdActivity extends Activity {
    private BaseModelView modelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before the model view builds its content.
        LocalUtils.setWindowFullScreen(this);
        switch (getIntent().getIntExtra("view_type", 0)) {
            case 1:
                modelView = new InterstitialModelView();
                break;
            case 2:
                modelView = new OfferModelView();
                break;
            case 3:
                modelView = new DetailModelView();
                break;
            case 4:
                modelView = new MoreModelView();
                break;
            case 5:
                modelView = new WebviewModelView();
                break;
            default:
                finish();
                return;
        }
        // savedInstanceState is passed on so the model view can restore what it stored in
        // onSaveInstanceState.
        modelView.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (modelView != null) {
            modelView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (modelView != null) {
            modelView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (modelView != null) {
            // The model view is torn down before the activity's own onDestroy runs.
            modelView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The model view returns true to allow the default back action, which finishes the
        // activity; false keeps the screen open.
        if (modelView == null || modelView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
