/*
 * Turns the inherited weight string, a comma-separated list of name|weight pairs, into a randomly
 * chosen template style, and turns showdecorate into a random yes or no. getTemplateNumber makes
 * the weighted pick, and getTemplateList calls it to build an order with that pick first. Each
 * call draws from a new Random, so repeated calls can choose differently.
 */
package com.tellelor.sdk.adboost.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.tellelor.sdk.plugin.Condition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ConditionStyle extends Condition {
    public String title;// 标题
    public String showdecorate;//装饰展示权重，格式为 展示|不展示
    public int closepos;
    public int closedelay;

    /**
     * One parsed name|weight pair; weightValue stays null for the chosen entry that
     * getTemplateList places at the head.
     */
    public class StyleWeight {
        public String name;
        Integer weightValue;
    }


    /**
     * 随机选中的样式在首位，其余权重大于0的样式按权重降序排列在后
     *
     * @return
     */
    public List<StyleWeight> getTemplateList() {
        List<StyleWeight> styleWeights = new ArrayList<>();
        try {
            // An empty weight returns an empty list before getTemplateNumber can split a null
            // string.
            if (weight == null || TextUtils.isEmpty(weight)) return styleWeights;
            String styleName = getTemplateNumber();
            String[] items = weight.split(",");
            if (items.length == 0) {
                return styleWeights;
            } else {
                for (String itemStr : items) {
                    String[] itemArray = itemStr.split("\\|");
                    if (itemArray.length == 2) {
                        StyleWeight styleWeight = new StyleWeight();
                        styleWeight.name = itemArray[0];
                        // A non-numeric weight throws here, and the catch below returns the list
                        // as built so far, unsorted and without the chosen style at its head.
                        styleWeight.weightValue = Integer.parseInt(itemArray[1]);
                        //排除已选中的样式名字
                        if (styleWeight.weightValue > 0 && !styleName.equals(styleWeight.name)) {
                            styleWeights.add(styleWeight);
                        }
                    }
                }
            }
            Collections.sort(styleWeights, new Comparator<StyleWeight>() {
                @Override
                public int compare(StyleWeight lhs, StyleWeight rhs) {
                    return rhs.weightValue.compareTo(lhs.weightValue);
                }
            });
            //选中的样式放在首位
            StyleWeight styleWeight = new StyleWeight();
            // When no style has a positive weight, the head entry gets the empty name that
            // getTemplateNumber returns.
            styleWeight.name = styleName;
            styleWeights.add(0, styleWeight);

        } catch (Exception e) {
            DLog.e(e);
        }
        return styleWeights;
    }

    public String getTemplateNumber() {
        List<StyleWeight> styleWeights = new ArrayList<>();
        String[] items = weight.split(",");
        int totalWeight = 0;
        for (String itemStr : items) {
            String[] itemArray = itemStr.split("\\|");
            if (itemArray.length == 2) {
                StyleWeight styleWeight = new StyleWeight();
                styleWeight.name = itemArray[0];
                styleWeight.weightValue = (int) LocalUtils.parseLong(itemArray[1]);
                if (styleWeight.weightValue > 0) {
                    totalWeight += styleWeight.weightValue;
                    styleWeights.add(styleWeight);
                }
            }
        }
        if (totalWeight > 0) {
            // Roulette pick: for "a|1,b|3" the total is 4 and nextInt gives 0 to 3; 0 is below a's
            // bound of 1, and 1 to 3 are below b's cumulative bound of 4.
            int value = new Random().nextInt(totalWeight);
            int start = 0;
            for (StyleWeight styleWeight : styleWeights) {
                if (styleWeight.weightValue > 0) {
                    start += styleWeight.weightValue;
                    if (value < start) {
                        return styleWeight.name;
                    }
                }
            }
        }
        // Reached only when no pair parses into two parts with a positive weight.
        return "";
    }

    public boolean hasShowDecorate() {
        if (TextUtils.isEmpty(showdecorate)) return false;
        String[] args = showdecorate.split("\\|");
        if (args.length == 2) {
            // Non-numeric parts throw NumberFormatException to the caller, because nothing here
            // catches it.
            int show = Integer.parseInt(args[0]);
            int noshow = Integer.parseInt(args[1]);
            int weightTotal = show + noshow;
            if (weightTotal > 0) {
                // For "3|1", nextInt(4) yields 0 to 3 and the values 0 to 2 return true, so the
                // decoration shows 3 times in 4; "0|0" returns false.
                int weight = new Random().nextInt(weightTotal);
                return weight < show;
            }
        }
        return false;
    }

}
