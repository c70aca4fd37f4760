package com.common.utils;

import java.lang.reflect.Field;

public final class MiscUtils {

    public static boolean checkClass(String pClass) {
        try {
            Class.forName(pClass);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public static String getStringFieldValue(String aClass, String field) {
        String result = null;
        try {
            Class cls = Class.forName(aClass);
            Field str = cls.getField(field);
            result = (String) str.get(cls);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

}
