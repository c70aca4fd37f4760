package com.common.utils.jsbridge;

import org.json.JSONArray;

import java.lang.reflect.Method;

/** A public static method of a module that the page may call. */
final class JsMethod {
    final boolean takesModel;
    final Method method;

    private JsMethod(boolean takesModel, Method method) {
        this.takesModel = takesModel;
        this.method = method;
    }

    /** the module's name and the shape code (ParameterType) are Utils' to know: the call needs only the method */
    static JsMethod create(boolean takesModel, String module, Method method, int type) {
        return new JsMethod(takesModel, method);
    }

    /** calls the method with the page's arguments, the model first where it takes one */
    Object invoke(JsModel model, JSONArray args) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int offset = takesModel ? 1 : 0;
        if (takesModel) {
            values[0] = model;
        }
        for (int i = offset; i < types.length; i++) {
            values[i] = types[i] == int.class ? args.optInt(i - offset) : args.optString(i - offset, null);
        }
        return method.invoke(null, values);
    }
}
