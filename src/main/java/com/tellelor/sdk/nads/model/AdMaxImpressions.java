/*
 * Impression-cap condition holding a cap and a running count; compare matches on expression, cap
 * and priority value only.
 */
package com.tellelor.sdk.nads.model;

import com.tellelor.sdk.plugin.Condition;

import java.io.Serializable;

/**
 * 最大展示次数条件
 */
public class AdMaxImpressions extends Condition implements Serializable {

	/**
	 * 最大展示次数
	 */
	public int max_impressions = 1000;
	/**
	 * 已经展示几次
	 */
	public int had_impressions = 0;

	/**
	 * Ignores had_impressions, so entries with different counts can still compare equal.
	 */
	public boolean compare(AdMaxImpressions other) {
		if (this == other) {
			return true;
		}

		if (!expression.equals(other.expression)) {
			return false;
		}

		if (this.max_impressions != other.max_impressions) {
			return false;
		}

		if (this.priority.intValue() == other.priority.intValue()) {
			return true;
		}

		return false;
	}

}
