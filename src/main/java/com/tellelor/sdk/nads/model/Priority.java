/*
 * Serializable pair of a priority value and the condition under which AdPriorityHelper lets that
 * value count.
 */
package com.tellelor.sdk.nads.model;

import java.io.Serializable;

public class Priority implements Serializable {
    public int value;
    public String condition;
}
