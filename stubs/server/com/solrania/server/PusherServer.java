/*
 * Stands in for the Pusher service that carries the app's real-time cooking events, which can't be
 * had here: a websocket server on this machine speaking the part of the Pusher protocol that the
 * app's client (pusher-java-client 0.3.3) uses: connection established, subscribe and unsubscribe,
 * ping and pong, and channel events, which RecipeServer triggers.
 */
package com.solrania.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

final class PusherServer extends WebSocketServer {
    private final String key;
    private final Gson gson;
    private final AtomicLong sockets = new AtomicLong();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    PusherServer(InetSocketAddress address, String key, Gson gson) {
        super(address);
        this.key = key;
        this.gson = gson;
        setReuseAddr(true);
        // Pusher clients ping on their own (pusher:ping); no websocket pings and no timer thread.
        setConnectionLostTimeout(0);
    }

    /** Starts listening and returns once the port is bound, or throws why it could not be. */
    void startAndWait() throws Exception {
        start();
        started.await();
        if (failure != null) throw failure;
    }

    /** Sends the event to every connection subscribed to the channel. */
    void trigger(String channel, String event, String data) {
        for (WebSocket c : getConnections()) {
            Set<String> channels = c.getAttachment();
            if (channels != null && channels.contains(channel)) send(c, event, channel, data);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // The client dials /app/<key>?client=...&protocol=...
        if (!handshake.getResourceDescriptor().startsWith("/app/" + key + "?")) {
            conn.close(4001, "Unknown app key");
            return;
        }
        conn.setAttachment(ConcurrentHashMap.newKeySet());
        Map<String, Object> established = new LinkedHashMap<>();
        established.put("socket_id", sockets.incrementAndGet() + "." + conn.getRemoteSocketAddress().getPort());
        established.put("activity_timeout", 120);
        send(conn, "pusher:connection_established", null, gson.toJson(established));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject m = JsonParser.parseString(message).getAsJsonObject();
        Set<String> channels = conn.getAttachment();
        switch (m.get("event").getAsString()) {
            case "pusher:subscribe":
                String channel = m.getAsJsonObject("data").get("channel").getAsString();
                channels.add(channel);
                send(conn, "pusher_internal:subscription_succeeded", channel, "{}");
                break;
            case "pusher:unsubscribe":
                channels.remove(m.getAsJsonObject("data").get("channel").getAsString());
                break;
            case "pusher:ping":
                send(conn, "pusher:pong", null, "{}");
                break;
            default:
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            // The server itself failed, most likely while binding the port.
            failure = ex;
            started.countDown();
        }
    }

    /** Pusher frames carry data as a JSON-encoded string. */
    private void send(WebSocket conn, String event, String channel, String data) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("event", event);
        if (channel != null) frame.put("channel", channel);
        frame.put("data", data);
        conn.send(gson.toJson(frame));
    }
}
