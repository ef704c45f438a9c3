/*
 * Pure static helper. rewrite reads the two system properties on every call, so setting or
 * clearing them takes effect on the next request.
 */
package fenrolix.com.taxilibrary.network;

/**
 * 后台地址设置：系统属性 backend.host（如 127.0.0.1:8080）存在时，代码中写死的地址
 * （接入层 host、上传图片、协议页、微信接口、websocket）都改指向它；未设置时地址不变。
 */
public final class BackendHost {

    public static final String PROPERTY = "backend.host";
    /** websocket 地址（ws://、wss://）单独的后台地址；未设置时也用 backend.host */
    public static final String WS_PROPERTY = "backend.ws.host";

    private BackendHost() {
    }

    /**
     * 把 url 的 host[:port] 部分换成 backend.host；https 变 http，wss 变 ws，路径和参数不变。
     * url 可以不带协议（如 "203.0.113.10:8080/http"）。
     */
    public static String rewrite(String url) {
        String host = System.getProperty(PROPERTY);
        String wsHost = System.getProperty(WS_PROPERTY);
        if (url != null && wsHost != null && wsHost.trim().length() > 0 && url.toLowerCase().matches("wss?://.*")) {
            host = wsHost;
        }
        if (url == null || host == null || host.trim().length() == 0) {
            return url;
        }
        String scheme = "";
        String rest = url;
        int i = url.indexOf("://");
        if (i >= 0) {
            scheme = url.substring(0, i).toLowerCase();
            if (scheme.equals("https")) {
                scheme = "http";
            } else if (scheme.equals("wss")) {
                scheme = "ws";
            }
            scheme += "://";
            rest = url.substring(i + 3);
        }
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int k = rest.indexOf(c);
            if (k >= 0 && k < end) {
                end = k;
            }
        }
        return scheme + host.trim() + rest.substring(end);
    }
}
