/* Stand-in for the Google Mobile Ads SDK's AdActivity: present only so the project's probe finds the SDK. Not the vendor's code. */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
