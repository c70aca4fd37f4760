package com.common.utils.jsbridge;

/**
 * The shapes a module method may have, as codes: 11 (); 21 (JsModel); 22 (int); 23 (String);
 * 31 (JsModel, int); 32 (JsModel, String); 33 two of int/String; 41 JsModel and two of int/String;
 * 51 three of int/String; 0 any other.
 */
final class ParameterType {
    static int getParameterType(Class<?>[] types) {
        boolean model = types.length > 0 && JsModel.class.isAssignableFrom(types[0]);
        for (int i = model ? 1 : 0; i < types.length; i++) {
            if (types[i] != int.class && types[i] != String.class) {
                return 0;
            }
        }
        switch (types.length) {
            case 0:
                return 11;
            case 1:
                return model ? 21 : types[0] == int.class ? 22 : 23;
            case 2:
                return model ? (types[1] == int.class ? 31 : 32) : 33;
            case 3:
                return model ? 41 : 51;
            default:
                return 0;
        }
    }
}
