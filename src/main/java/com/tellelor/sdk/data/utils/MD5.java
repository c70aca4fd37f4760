package com.tellelor.sdk.data.utils;

import com.common.utils.EncryptUtils;

public class MD5 {

    /** 32 lowercase hex digits of the MD5 of the text's UTF-8 bytes */
    public static String md5(String text) {
        return EncryptUtils.encryptMD5(text);
    }
}
