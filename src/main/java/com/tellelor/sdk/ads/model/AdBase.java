package com.tellelor.sdk.ads.model;

/** One ad of a network: the network (name), ad type, placement id and page, with its load times (ms). */
public class AdBase {
    public String name;
    public String type;
    public String adId;
    public String page;
    public long adStartLoadTime;
    public long adLoadedTime;
    public long lastLoadFailedTime;

    public AdBase() {
    }

    public AdBase(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return "name=" + name + ", type=" + type + ", adId=" + adId + ", page=" + page;
    }
}
