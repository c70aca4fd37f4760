/*
 * Serializable record of a video's type, url, condition and priority.
 */
package com.tellelor.sdk.adboost.model;

import java.io.Serializable;

public class SelfVideoInfo implements Serializable {
    public String type;
    public String videourl;
    public String condition;
    public int priority;
}
