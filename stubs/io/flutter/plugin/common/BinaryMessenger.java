/*
 * Stand-in for the Flutter engine's messenger (the host): keeps each channel's stream handler by
 * name. The host listens to a channel with its own sink: the handler gets onListen with a sink
 * that passes events to the host's sink until the host cancels or listens again.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, EventChannel.StreamHandler> handlers = new HashMap<>();
    private final Map<String, EventChannel.EventSink> listeners = new HashMap<>();

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void listen(String channel, Object arguments, EventChannel.EventSink hostSink) {
        EventChannel.StreamHandler handler = handlers.get(channel);
        if (handler == null) {
            return;
        }
        if (listeners.containsKey(channel)) {
            handler.onCancel(null);
        }
        listeners.put(channel, hostSink);
        handler.onListen(arguments, event -> {
            if (listeners.get(channel) == hostSink) {
                hostSink.success(event);
            }
        });
    }

    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = handlers.get(channel);
        if (listeners.remove(channel) != null && handler != null) {
            handler.onCancel(arguments);
        }
    }
}
