/*
 * Immutable value, passed as an event, holding the text of one push message.
 */
package me.welvelor.support.event;

public class PushMessageEvent {
    private final String message;

    public PushMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
