/*
 * Calls methods by name via reflection: both entry points resolve a Class and share one
 * lookup-and-invoke helper, with any failure thrown to the caller.
 */
package com.zenratra.ads;

import java.lang.reflect.Method;

class Reflection {

    static Object invokeInstanceMethod(Object instance, String methodName, Class[] methodParamTypes, Object... methodParams) throws Exception {
        Class cls = instance.getClass();
        return invokeMethod(cls, methodName, instance, methodParamTypes, methodParams);
    }

    /**
     * getMethod finds only public methods, inherited ones included, by exact parameter types.
     */
    private static Object invokeMethod(Class cls, String methodName, Object receiver, Class[] methodParamTypes, Object... methodParams) throws Exception {
        Method method = cls.getMethod(methodName, methodParamTypes);
        return method.invoke(receiver, methodParams);
    }

    /**
     * Method.invoke ignores the null receiver for static methods.
     */
    static Object invokeStaticMethod(String className, String methodName, Class[] methodParamTypes, Object... methodParams) throws Exception {
        Class cls = Class.forName(className);
        return invokeMethod(cls, methodName, null, methodParamTypes, methodParams);
    }
}
