// Stand-in for QQ's open SDK (com.tencent.tauth.Tencent, not served here): only the members the app calls.
// The QQ app is a host: login and share go to it as activities started for a result; its answer comes back
// through the caller's onActivityResult into onActivityResultData / handleResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    /** Request codes of the QQ app's answers. */
    public static final int REQUEST_LOGIN = 10100;
    public static final int REQUEST_QQ_SHARE = 10103;

    /** The QQ app's package and the screen that handles login and share requests. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";

    /** Intent extras between the app and QQ. */
    public static final String KEY_ACTION = "key_action";
    public static final String ACTION_LOGIN = "action_login";
    public static final String ACTION_SHARE_QQ = "action_share_qq";
    public static final String KEY_APP_ID = "key_app_id";
    public static final String KEY_SCOPE = "key_scope";
    public static final String KEY_PARAMS = "key_params";
    /** QQ's answer: a JSON object text, or an error code + message. */
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";

    private static final Map<String, Tencent> INSTANCES = new HashMap<>();

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    /** One instance per app id, so the session survives between screens. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    /** Asks the QQ app to log in; its answer arrives in the activity's onActivityResult (REQUEST_LOGIN). */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, QQ_AGENT_ACTIVITY);
        intent.putExtra(KEY_ACTION, ACTION_LOGIN);
        intent.putExtra(KEY_APP_ID, qqToken.getAppId());
        intent.putExtra(KEY_SCOPE, scope);
        return start(activity, intent, REQUEST_LOGIN, listener);
    }

    /** Hands a share to the QQ app; its answer arrives in the activity's onActivityResult (REQUEST_QQ_SHARE). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, QQ_AGENT_ACTIVITY);
        intent.putExtra(KEY_ACTION, ACTION_SHARE_QQ);
        intent.putExtra(KEY_APP_ID, qqToken.getAppId());
        intent.putExtra(KEY_PARAMS, params);
        start(activity, intent, REQUEST_QQ_SHARE, listener);
    }

    private int start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
            }
            return -1;
        }
    }

    public void logout(Context context) {
        qqToken.clear();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /** Passes a QQ answer for a login or share request to the listener; false for other request codes. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED && (data == null || !data.hasExtra(KEY_ERROR_CODE))) {
            if (listener != null) {
                listener.onCancel();
            }
            return true;
        }
        handleResultData(data, listener);
        return true;
    }

    /** Reads QQ's answer out of the result intent and calls the listener once. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (data == null) {
            listener.onCancel();
            return;
        }
        if (data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1), data.getStringExtra(KEY_ERROR_MSG), null));
            return;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad answer from QQ", response));
        }
    }
}
