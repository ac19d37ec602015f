/*
 * Immutable value, passed as an event, holding the device id reported for push.
 */
package me.welvelor.support.event;

public class PushDeviceIdEvent {
    private final String deviceId;

    public PushDeviceIdEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
