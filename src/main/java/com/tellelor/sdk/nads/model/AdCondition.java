/*
 * Extends the plugin Condition with a single serializable string value.
 */
package com.tellelor.sdk.nads.model;

import com.tellelor.sdk.plugin.Condition;

import java.io.Serializable;

public class AdCondition extends Condition  implements Serializable {

    public String value;

}
