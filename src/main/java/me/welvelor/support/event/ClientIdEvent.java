/*
 * Immutable value, passed as an event, holding one push client id.
 */
package me.welvelor.support.event;

public class ClientIdEvent {
    private final String clientId;

    public ClientIdEvent(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
