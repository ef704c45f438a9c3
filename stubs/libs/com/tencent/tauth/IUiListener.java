// Stand-in for QQ's open SDK (com.tencent.tauth, not served here): only the members the app calls.
package com.tencent.tauth;

/**
 * Result of a QQ request: onComplete gets the answer (a JSONObject), onError the failure, onCancel a user cancel.
 */
public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}
