/*
 * Event names for the install and ad lifecycle as string constants; UNKNOW stays "0" like the ad
 * type code, while the rest are lowercase words.
 */
package com.tellelor.sdk.data.utils.constants;

public class EventType {
    public static final String UNKNOW = "0";
    public static final String INSTALL = "install";
    public static final String AD_INIT = "init";
    public static final String AD_LOAD_START = "load";
    public static final String AD_LOAD_FETCHED = "fetched";
    public static final String AD_LOAD_FAILED = "failed";
    public static final String SHOW = "show";
    public static final String CLOSE = "close";
    public static final String CLICK = "click";
}
