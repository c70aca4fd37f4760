package com.tellelor.sdk.adboost.model;

import java.util.List;

/** The self native ads of one entry. */
public class SelfNativeData {
    public String entry;
    /**
     * The ads of the entry named in entry.
     */
    public List<SelfAdData> contents;
}
