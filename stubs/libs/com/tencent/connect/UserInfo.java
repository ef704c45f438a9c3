// Stand-in for QQ's open SDK (com.tencent.connect.UserInfo, not served here): only the members the app calls.
// QQ's user-info API is a host: the request goes to graph.qq.com; the system property qq.graph.host (host:port)
// points it at a stand-in (tests: com.fenretro.hosts.QQAppStandIn), else the backend.host setting applies.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import fenrolix.com.taxilibrary.network.BackendHost;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserInfo {

    public static final String GRAPH_USER_INFO = "https://graph.qq.com/user/get_user_info";
    /** host:port of a stand-in for QQ's web API. */
    public static final String GRAPH_HOST_PROPERTY = "qq.graph.host";

    private final QQToken token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Fetches the logged-in account's profile (nickname, gender, figureurl_qq_2 ...) and hands the JSON
     * object to listener.onComplete on the main thread; a non-zero "ret" or a failed request goes to onError.
     */
    public void getUserInfo(final IUiListener listener) {
        String graphHost = System.getProperty(GRAPH_HOST_PROPERTY);
        String graph = graphHost != null && graphHost.trim().length() > 0
                ? "http://" + graphHost.trim() + Uri.parse(GRAPH_USER_INFO).getPath()
                : BackendHost.rewrite(GRAPH_USER_INFO);
        final String url = Uri.parse(graph).buildUpon()
                .appendQueryParameter("access_token", token.getAccessToken())
                .appendQueryParameter("oauth_consumer_key", token.getAppId())
                .appendQueryParameter("openid", token.getOpenId())
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    JSONObject json = new JSONObject(get(url));
                    int ret = json.optInt("ret", 0);
                    result = ret == 0 ? json : new UiError(ret, json.optString("msg"), json.toString());
                } catch (IOException | JSONException e) {
                    result = new UiError(-6, "network error", String.valueOf(e.getMessage()));
                }
                final Object answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer instanceof UiError) {
                            listener.onError((UiError) answer);
                        } else {
                            listener.onComplete(answer);
                        }
                    }
                });
            }
        }, "qq-userinfo").start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
