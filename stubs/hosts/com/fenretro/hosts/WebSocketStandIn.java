/*
 * Stand-in for the backend's live-sharing WebSocket endpoint (WebSocketUtil.ROOT_URL,
 * ws://<host>/http/websocket/<uid>), which can't be had here. An org.java-websocket server on 127.0.0.1
 * that accepts every socket and keeps, in order, the path each client opened and every text message
 * that arrives (the app sends each live temperature as its text). The app reaches it through the
 * system property backend.ws.host (see BackendHost).
 */
package com.fenretro.hosts;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WebSocketStandIn extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    private final List<String> paths = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    private WebSocketStandIn(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** starts on 127.0.0.1:port (0 = any free port) and waits until it listens */
    public static WebSocketStandIn begin(int port) throws InterruptedException {
        WebSocketStandIn s = new WebSocketStandIn(port);
        s.start();
        if (!s.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("websocket stand-in did not start");
        }
        return s;
    }

    /** "127.0.0.1:<port>", the value for -Dbackend.ws.host */
    public String hostAndPort() {
        return "127.0.0.1:" + getPort();
    }

    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    public void shutdown() throws InterruptedException {
        stop(1000);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        paths.add(handshake.getResourceDescriptor());
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        messages.add(message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
