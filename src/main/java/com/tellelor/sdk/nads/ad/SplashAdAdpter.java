package com.tellelor.sdk.nads.ad;

import com.tellelor.sdk.adboost.listener.ExitListener;
import com.tellelor.sdk.ads.model.AdBase;

public abstract class SplashAdAdpter extends AdAdapter {

  public void show(String page) {
    ((AdBase) adData).page = page;
  }

  public void setAdListener(ExitListener listener) {
  }
}
