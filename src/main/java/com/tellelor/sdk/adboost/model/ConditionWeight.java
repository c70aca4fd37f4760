/*
 * Extends the plugin Condition with one public adtype string field.
 */
package com.tellelor.sdk.adboost.model;

import com.tellelor.sdk.plugin.Condition;

/**
 * Package-private, so only classes in this model package can use it.
 */
class ConditionWeight extends Condition {
    public String adtype;// 广告类型名称
}
