/*
 * Collects the public static methods a class declares into a name-keyed map of JsMethod entries,
 * keeping only those whose parameter list ParameterType.getParameterType sorts into a recognized
 * code. It also offers a class assignability check that tolerates null.
 */
package com.common.utils.jsbridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

final class Utils {
    /**
     * True when subclass is superClass itself or a subtype of it. Order matters: (Object.class,
     * String.class) gives true and the reverse gives false. A null on either side gives false.
     */
    public static boolean classIsRelative(Class superClass, Class subclass) {
        if (superClass == null || subclass == null) {
            return false;
        }

        return superClass.isAssignableFrom(subclass) || subclass.equals(superClass);
    }

    public static HashMap<String, JsMethod> getAllMethod(String className, Class clazz) {
        HashMap<String,JsMethod> results = new HashMap<String,JsMethod>();

        for (final Method method : clazz.getDeclaredMethods()) {
            final int mod = method.getModifiers();
            // only methods that are exactly "public static"
            if (mod != (Modifier.PUBLIC | Modifier.STATIC)) {
                // Modifiers are compared for equality, not masked, so a method that is also final
                // or synchronized is skipped.
                continue;
            }

            final String name = method.getName();
            if (name == null) {
                continue;
            }

            Class<?>[] paramTypes = method.getParameterTypes();
            final int matchType = ParameterType.getParameterType(paramTypes);

            // Codes 21, 31, 32 and 41 pass true as JsMethod.create's first argument; 11, 22, 23,
            // 33 and 51 pass false; any other code drops the method. Overloads share a name, so a
            // later one replaces an earlier one, and getDeclaredMethods returns methods in no set
            // order.
            switch (matchType) {
                case 11:
                    results.put(name,JsMethod.create(false,className,method,matchType));
                    break;
                case 21:
                    results.put(name,JsMethod.create(true,className,method,matchType));
                    break;
                case 22:
                case 23:
                    results.put(name,JsMethod.create(false,className,method,matchType));
                    break;
                case 31:
                case 32:
                    results.put(name,JsMethod.create(true,className,method,matchType));
                    break;
                case 33:
                    results.put(name,JsMethod.create(false,className,method,matchType));
                    break;
                case 41:
                    results.put(name,JsMethod.create(true,className,method,matchType));
                    break;
                case 51:
                    results.put(name,JsMethod.create(false,className,method,matchType));
                    break;
                default:
                    break;
            }
        }
        return results;
    }

}
