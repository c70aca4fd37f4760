/*
 * Holds the data for one promoted asset: where its file is fetched from and stored locally, its
 * store link and package, tracking impression and link strings for the default, video and
 * interstitial cases, impression counters, a priority, and several flags. Each field is reached
 * only through its own getter and setter, with no checks or derived values. Any relation between
 * fields, such as impression staying within maxImpression, must be kept by the callers.
 * Implementing Serializable lets whole instances be written and read back with Java serialization.
 */
package com.zenratra.ads;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class structure;
 * adding, removing or renaming fields makes earlier serialized instances fail to deserialize.
 */
public class Assets implements Serializable {

    private String language;
    private String name;
    private String fileUrl;
    private String packageName;
    private String storeUrl;
    private String filePath;
    /**
     * All String fields start as null until their setters are called, so readers must handle a
     * missing URL, path or tracking value.
     */
    private String trackingImpression;
    private String trackingLink;
    private String videoTrackingImpression;
    private String videoTrackingLink;
    private String interstitialTrackingImpression;
    private String interstitialTrackingLink;
    /**
     * Both counters default to 0 and are stored as given; nothing here increments impression or
     * compares it with maxImpression.
     */
    private int impression;
    private int maxImpression;
    private int prority;

    /**
     * Spelled this way, the field name is part of the serialized form and matches isStauts and
     * setStauts, so renaming it changes both the accessors and the stored format.
     */
    private boolean stauts;
    /**
     * Stored and returned unchanged as a long; this class gives it no unit and no default other
     * than 0.
     */
    private long delTime;

    /**
     * Both flags start false and change only through setExists and setError.
     */
    private boolean exists;
    private boolean error;

    public long getDelTime() {
        return delTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getImpression() {
        return impression;
    }

    public int getMaxImpression() {
        return maxImpression;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPrority() {
        return prority;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getTrackingImpression() {
        return trackingImpression;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public String getVideoTrackingImpression() {
        return videoTrackingImpression;
    }

    public String getVideoTrackingLink() {
        return videoTrackingLink;
    }

    public String getInterstitialTrackingImpression() {
        return interstitialTrackingImpression;
    }

    public String getInterstitialTrackingLink() {
        return interstitialTrackingLink;
    }

    public boolean isError() {
        return error;
    }

    public boolean isExists() {
        return exists;
    }

    public boolean isStauts() {
        return stauts;
    }

    /**
     * Setters assign without validation, so negative numbers or null strings are kept as passed.
     */
    public void setDelTime(long delTime) {
        this.delTime = delTime;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }

    public void setMaxImpression(int maxImpression) {
        this.maxImpression = maxImpression;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrority(int prority) {
        this.prority = prority;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setTrackingImpression(String trackingImpression) {
        this.trackingImpression = trackingImpression;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    public void setVideoTrackingImpression(String videoTrackingImpression) {
        this.videoTrackingImpression = videoTrackingImpression;
    }

    public void setVideoTrackingLink(String videoTrackingLink) {
        this.videoTrackingLink = videoTrackingLink;
    }

    public void setInterstitialTrackingImpression(String interstitialTrackingImpression) {
        this.interstitialTrackingImpression = interstitialTrackingImpression;
    }

    /**
     * Last of the three tracking pairs; each pair has an impression string and a link string with
     * no link between them in this class.
     */
    public void setInterstitialTrackingLink(String interstitialTrackingLink) {
        this.interstitialTrackingLink = interstitialTrackingLink;
    }
}
