/*
 * Reflection checks by class name: whether a class loads, and the value of a public String field,
 * with failures reported as false or null.
 */
package com.common.utils;

import java.lang.reflect.Field;

public final class MiscUtils {

    public static boolean checkClass(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Field.get receives the Class object, so only static fields resolve; an instance field, a
     * non-String value or a missing class or field yields null.
     */
    public static String getStringFieldValue(String className, String fieldName) {
        String result = null;
        try {
            Class cls = Class.forName(className);
            Field field = cls.getField(fieldName);
            result = (String) field.get(cls);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

}
