/*
 * Builds the JSON text returned to a JavaScript bridge caller, with a marker key that tells
 * success from failure and a "data" entry that carries the payload string.
 */
package com.common.utils.jsbridge;

import com.common.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsReturn {
    private String data;

    private boolean success;

    public JsReturn(boolean success, String data) {
        this.success = success;
        this.data = data;
    }

    public static String appleFailure(String data){
        return new JsReturn(false,data).toString();
    }

    public static String appleSuccess(String data){
        return new JsReturn(true,data).toString();
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Only one of the two marker keys is written, so the receiver tells the outcome by
            // which key is present. On a JSONException the error is logged and the object built so
            // far is still returned.
            if (success) {
                json.put("onSuccess", 1);
            }else{
                json.put("onFailure", 1);
            }
            json.put("data",data);
        } catch (JSONException e) {
            DLog.e(e);
        }
        return json.toString();
    }
}
