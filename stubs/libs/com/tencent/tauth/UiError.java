// Stand-in for QQ's open SDK (com.tencent.tauth, not served here): only the members the app calls.
package com.tencent.tauth;

/**
 * A failed QQ request: code, message and detail as the QQ side reported them.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
