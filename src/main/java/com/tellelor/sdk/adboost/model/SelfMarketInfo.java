package com.tellelor.sdk.adboost.model;

import java.io.Serializable;

/** The stores an ad opens in: keys of Constant.marketInfos, the main one first. */
public class SelfMarketInfo implements Serializable {
    public String main;
    public String[] other;
}
