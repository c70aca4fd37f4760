package com.tellelor.sdk.plugin;

import java.io.Serializable;

/** A config entry that applies where its expression holds (see ConditionUtils); the highest priority wins. */
public class Condition implements Serializable {
    public String expression;
    public String weight;
    public Integer priority = 0;
}
