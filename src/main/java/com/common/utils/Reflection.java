/*
 * Calls public methods by name through reflection, on an object's runtime class or a class loaded
 * by name, passing every exception up to the caller.
 */
package com.common.utils;

import java.lang.reflect.Method;

class Reflection {

    static Object invokeInstanceMethod(Object instance, String methodName,
            Class[] params, Object... args) throws Exception {
        return invokeMethod(instance.getClass(), methodName, instance, params, args);
    }

    private static Object invokeMethod(Class clazz, String methodName,
            Object instance, Class[] params, Object... args) throws Exception {
        // getMethod finds only public methods, inherited ones included, and params must match
        // declared types exactly, such as int.class rather than Integer.class; an exception from
        // the target arrives wrapped in InvocationTargetException.
        Method method = clazz.getMethod(methodName, params);
        return method.invoke(instance, args);
    }

    static Object invokeStaticMethod(String className, String methodName,
            Class[] params, Object... args) throws Exception {
        return invokeMethod(Class.forName(className), methodName, null, params, args);
    }
}
