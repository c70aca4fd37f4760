package com.tellelor.sdk.plugin;

import java.io.Serializable;

/** An app store: its package and the uri/web url templates ($PKGNAME, $HostPKGNAME, $AdType, $ACCOUNT). */
public class MarketInfo implements Serializable {
    public String pkgname;
    /**
     * pkgname names the store app; uri and weburl are its two templates.
     */
    public String uri;
    public String weburl;
}
