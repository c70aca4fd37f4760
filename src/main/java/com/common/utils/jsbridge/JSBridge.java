/*
 * Keeps one shared Config of registered modules, each mapping method names to a JsMethod built by
 * Utils.getAllMethod. injectJs writes page-side stubs only for the modules registered when it
 * runs, so it must run after registration. callJsPrompt later matches each prompt message against
 * the same Config. Changing the protocol between the two makes every page call fail as unknown.
 */
package com.common.utils.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.common.utils.DLog;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a page call the registered modules' public static methods. injectJs defines
 * {@code window.<protocol>.<method>(args…)}, which sends {@code <protocol>://<Module>.<method>?<args as JSON>}
 * through prompt(); callJsPrompt runs the method and answers a JsReturn, whose data the page's call returns.
 * The page may define {@code onJsBridgeReady()} to be told once the bridge is there.
 */
public class JSBridge {
    public static class Config {
        String protocol = "JSBridge";
        final Map<String, HashMap<String, JsMethod>> modules = new HashMap<String, HashMap<String, JsMethod>>();

        public void clear() {
            modules.clear();
        }

        public Config setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Config registerModule(Class<?> module) {
            // Modules are keyed by simple name, so registering a second class with the same simple
            // name replaces the first one's methods.
            modules.put(module.getSimpleName(), Utils.getAllMethod(module.getSimpleName(), module));
            return this;
        }
    }

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static String callJsPrompt(Activity activity, WebView webView, JsModel model, String message) {
        String prefix = CONFIG.protocol + "://";
        if (message == null || !message.startsWith(prefix)) {
            return JsReturn.appleFailure("unknown call " + message);
        }
        String call = message.substring(prefix.length());
        int query = call.indexOf('?');
        String name = query < 0 ? call : call.substring(0, query);
        int dot = name.indexOf('.');
        // The text before the first dot picks the module and the rest the method; a name without a
        // dot finds nothing.
        Map<String, JsMethod> methods = dot < 0 ? null : CONFIG.modules.get(name.substring(0, dot));
        JsMethod method = methods == null ? null : methods.get(name.substring(dot + 1));
        if (method == null) {
            return JsReturn.appleFailure("no method " + name);
        }
        try {
            // Malformed argument JSON throws here and, like an exception from the method itself,
            // is answered as a failure.
            JSONArray args = query < 0 ? new JSONArray() : new JSONArray(call.substring(query + 1));
            Object result = method.invoke(model, args);
            // A non-null result travels as its string form; null stays null.
            return JsReturn.appleSuccess(result == null ? null : String.valueOf(result));
        } catch (Exception e) {
            DLog.e("JSBridge " + name, e);
            return JsReturn.appleFailure(String.valueOf(e));
        }
    }

    public static void injectJs(WebView webView) {
        StringBuilder js = new StringBuilder("javascript:(function(){var b={};");
        for (Map.Entry<String, HashMap<String, JsMethod>> module : CONFIG.modules.entrySet()) {
            for (String method : module.getValue().keySet()) {
                String call = CONFIG.protocol + "://" + module.getKey() + "." + method;
                // All modules' methods go onto the one object b, so a method name found in two
                // modules keeps only the stub written last.
                js.append("b.").append(method)
                        .append("=function(){var r=JSON.parse(prompt('").append(call)
                        .append("?'+JSON.stringify(Array.prototype.slice.call(arguments))));return r.data;};");
            }
        }
        js.append("window.").append(CONFIG.protocol).append("=b;")
                .append("if(window.onJsBridgeReady){window.onJsBridgeReady();}})()");
        // Loading a javascript: url runs the script in the current page; the bridge lives on that
        // page's window, so a newly loaded page needs it injected again.
        webView.loadUrl(js.toString());
    }
}
