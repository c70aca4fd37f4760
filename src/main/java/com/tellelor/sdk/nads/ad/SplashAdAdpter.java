/*
 * Base for splash ad adapters: show records the page the ad appears on, and the listener setter
 * does nothing.
 */
package com.tellelor.sdk.nads.ad;

import com.tellelor.sdk.adboost.listener.ExitListener;

public abstract class SplashAdAdpter extends AdAdapter {

  public void show(String page) {
    adData.page = page;
  }

  public void setAdListener(ExitListener listener) {
  }
}
