/*
 * Condition subclass that adds a public adtype field.
 */
package com.tellelor.sdk.adboost.model;

import com.tellelor.sdk.plugin.Condition;

class BoostCondition extends Condition {

    public String adtype;

}
