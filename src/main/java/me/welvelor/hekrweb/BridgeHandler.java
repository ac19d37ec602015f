/*
 * Handles one named page call and answers through the given callback.
 */
package me.welvelor.hekrweb;

public interface BridgeHandler {
    void handle(Object data, BridgeCallback callback);
}
