/*
 * Receives the answer a bridge handler sends back for one page call.
 */
package me.welvelor.hekrweb;

public interface BridgeCallback {
    void callback(Object data);
}
