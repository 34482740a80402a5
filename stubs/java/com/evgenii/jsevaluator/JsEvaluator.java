// Stand-in for js-evaluator-for-android (not served here): runs the script on Rhino instead of a WebView and answers the callback on the calling thread.
package com.evgenii.jsevaluator;

import android.content.Context;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsEvaluator {

    // Takes the objects that a WebView would expose to scripts; they become globals of each evaluation.
    public static class ScriptWebView {
        private final Map<String, Object> interfaces = new LinkedHashMap<>();

        public void addJavascriptInterface(Object object, String name) {
            interfaces.put(name, object);
        }
    }

    private final ScriptWebView webView = new ScriptWebView();

    /**
     * The Android context is ignored in this stub, while the library builds the WebView that runs
     * the script from it.
     */
    public JsEvaluator(Context context) {
    }

    public ScriptWebView getWebView() {
        return webView;
    }

    public void evaluate(String js, JsCallback callback) {
        String result;
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.getWrapFactory().setJavaPrimitiveWrap(false);
            Scriptable scope = cx.initStandardObjects();
            for (Map.Entry<String, Object> e : webView.interfaces.entrySet()) {
                ScriptableObject.putProperty(scope, e.getKey(), org.mozilla.javascript.Context.javaToJS(e.getValue(), scope));
            }
            Object value = cx.evaluateString(scope, js, "script", 1, null);
            result = org.mozilla.javascript.Context.toString(value);
        } catch (RhinoException e) {
            if (callback != null) {
                callback.onError(e.details());
            }
            return;
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(String.valueOf(e.getMessage()));
            }
            return;
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
