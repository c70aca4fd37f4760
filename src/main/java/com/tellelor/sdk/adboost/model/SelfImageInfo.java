package com.tellelor.sdk.adboost.model;

import java.io.Serializable;

/** An ad image: its type (l landscape, p portrait, s square) and its path on the resource domain. */
public class SelfImageInfo implements Serializable {
    public String imgtype;
    public String imgurl;
}
