/*
 * Immutable pair of channel and payload strings, both fixed at construction and readable only
 * through the getters.
 */
package me.welvelor.cos.event;

/**
 * A push posted on EventBus for the page: its channel and its payload.
 */
public class NotificationEvent {

    private final String channel;
    private final String data;

    public NotificationEvent(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }
}
