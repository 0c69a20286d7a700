package me.welvelor.support.event;

/**
 * Stand-in for the maker's support library (not served): a push message posted on EventBus by the
 * push receivers.
 */
public class PushMessageEvent {

    private final String channel;
    private final String content;

    public PushMessageEvent(String channel, String content) {
        this.channel = channel;
        this.content = content;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    @Override public String toString() {
        return "PushMessageEvent{channel=" + channel + ", content=" + content + "}";
    }
}
