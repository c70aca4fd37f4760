package com.tellelor.sdk.data.utils;

import com.tellelor.sdk.plugin.Constant;

public class GDPR {

    /** true once the user has answered the privacy question with no: logs then leave out the personal fields */
    public static boolean disagreePolicy() {
        return Constant.agreePolicy && !Constant.confirm_gdpr;
    }
}
