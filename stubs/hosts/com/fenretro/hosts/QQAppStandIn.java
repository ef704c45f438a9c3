package com.fenretro.hosts;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the QQ app (com.tencent.mobileqq) on the Robolectric device, driven by the test:
 * takeRequest() reads the login/share request the app started for a result (stubs/libs Tencent.login),
 * answerLogin() / answerCancel() send QQ's answer back into the app's onActivityResult.
 * QQ's web API (graph.qq.com/user/get_user_info) is answered by BackendStandIn.
 */
public final class QQAppStandIn {

    private QQAppStandIn() {
    }

    /** The request the activity started at the QQ app, or null when it started none. */
    public static ShadowActivity.IntentForResult takeRequest(Activity activity) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (r.intent.getComponent() != null
                    && Tencent.QQ_PACKAGE.equals(r.intent.getComponent().getPackageName())) {
                return r;
            }
        }
        return null;
    }

    /** QQ's answer to a login: the account's openid and a fresh access token. */
    public static void answerLogin(Activity activity, ShadowActivity.IntentForResult request, String openid,
                                   String accessToken) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("ret", 0);
        answer.put("openid", openid);
        answer.put("access_token", accessToken);
        answer.put("expires_in", "7776000");
        answer.put("pay_token", "");
        Intent data = new Intent();
        data.putExtra(Tencent.KEY_RESPONSE, answer.toString());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** The user backed out of QQ. */
    public static void answerCancel(Activity activity, ShadowActivity.IntentForResult request) {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    }
}
