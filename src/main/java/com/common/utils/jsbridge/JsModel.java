package com.common.utils.jsbridge;

/** What a screen hands to JSBridge.callJsPrompt: the modules' methods get it as their first parameter. */
public interface JsModel {
}
