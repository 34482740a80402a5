// Stand-in for js-evaluator-for-android's JsCallback (not served here): receives a script's result or error.
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);

    void onError(String errorMessage);
}
