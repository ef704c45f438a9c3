package com.fenretro.inteligentthemometer.websocket.websocket;

import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.websocket.util.WebSocketUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import fenrolix.com.taxilibrary.network.BackendHost;

/**
 * 实时体温分享的 WebSocket 连接(服务器地址见 WebSocketUtil)：TempActivity 打开，BlueConnectService 发送每个新温度
 */
public class MyWebSocket extends WebSocketClient {

    private static final String TAG = "MyWebSocket";
    private static MyWebSocket instance;

    private MyWebSocket(URI serverUri) {
        super(serverUri);
    }

    /**
     * 打开连接；已连接或正在连接时不重复打开
     */
    public static synchronized void init() {
        if (instance != null && !instance.isClosed()) {
            return;
        }
        try {
            instance = new MyWebSocket(new URI(BackendHost.rewrite(WebSocketUtil.ROOT_URL)));
            instance.connect();
        } catch (Exception e) {
            MyLogUtil.e(TAG, "websocket 打开失败 " + e.getMessage());
        }
    }

    /**
     * 发送实时温度；连接未打开时丢弃
     */
    public static synchronized void sendTemp(String temp) {
        if (instance != null && instance.isOpen()) {
            instance.send(temp);
        } else {
            MyLogUtil.e(TAG, "websocket 未连接，温度未发送 " + temp);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        MyLogUtil.i(TAG, "websocket 已连接 " + getURI());
    }

    @Override
    public void onMessage(String message) {
        MyLogUtil.i(TAG, "websocket 收到 " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        MyLogUtil.i(TAG, "websocket 关闭 " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        MyLogUtil.e(TAG, "websocket 错误 " + ex.getMessage());
    }
}
