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

	public boolean compare(AdMaxImpressions tmp) {
		if (this == tmp) {
			return true;
		}

		if (!expression.equals(tmp.expression)) {
			return false;
		}

		if (this.max_impressions != tmp.max_impressions) {
			return false;
		}

		if (this.priority.intValue() == tmp.priority.intValue()) {
			return true;
		}

		return false;
	}

}
