package com.fenretro.hosts;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for QQ (the com.tencent.mobileqq app and its graph.qq.com profile API), driven by the test:
 * putUser() registers a QQ account; takeRequest() reads the login request the app started for a result
 * (stubs/libs Tencent.login); answerLogin() sends QQ's answer (openid + a fresh access token) into the app's
 * onActivityResult, answerCancel() a user cancel. GET /user/get_user_info on 127.0.0.1 answers the profile
 * (nickname, gender, figureurl_qq_2) for a valid token; useForApp() points the QQ SDK stand-in at it
 * (system property qq.graph.host).
 */
public final class QQAppStandIn {

    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    private QQAppStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user/get_user_info", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = userInfo(query(ex.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
    }

    public static QQAppStandIn start() throws IOException {
        return new QQAppStandIn();
    }

    public QQAppStandIn useForApp() {
        System.setProperty(UserInfo.GRAPH_HOST_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(UserInfo.GRAPH_HOST_PROPERTY);
    }

    /** A QQ account; gender as QQ writes it ("男" / "女"). */
    public synchronized void putUser(String openid, String nickname, String gender, String figureUrl) {
        try {
            JSONObject user = new JSONObject();
            user.put("ret", 0);
            user.put("msg", "");
            user.put("nickname", nickname);
            user.put("gender", gender);
            user.put("figureurl_qq_2", figureUrl);
            users.put(openid, user);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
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

    /** QQ's answer to a login by this account: its openid and a fresh access token. */
    public void answerLogin(Activity activity, ShadowActivity.IntentForResult request, String openid)
            throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            tokens.put(token, openid);
        }
        JSONObject answer = new JSONObject();
        answer.put("ret", 0);
        answer.put("openid", openid);
        answer.put("access_token", token);
        answer.put("expires_in", "7776000");
        Intent data = new Intent();
        data.putExtra(Tencent.KEY_RESPONSE, answer.toString());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** The user backed out of QQ. */
    public static void answerCancel(Activity activity, ShadowActivity.IntentForResult request) {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    }

    private synchronized JSONObject userInfo(Map<String, String> q) {
        String openid = tokens.get(q.get("access_token"));
        try {
            if (openid == null || !openid.equals(q.get("openid")) || !users.containsKey(openid)) {
                return new JSONObject().put("ret", 100030).put("msg", "invalid access_token or openid");
            }
            return new JSONObject(users.get(openid).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                out.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return out;
    }
}
