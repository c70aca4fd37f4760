/*
 * SparseArray checks that accept null: a null array has no keys and counts as empty.
 */
package com.tellelor.sdk.nads.util;

import android.util.SparseArray;

public class SparseArrayUtils {
    public static boolean containsKey(SparseArray<?> array, int key) {
        // indexOfKey returns a negative number for an absent key.
        return array != null && array.indexOfKey(key) >= 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }
}
