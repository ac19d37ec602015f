// Stand-in for the GeTui push SDK's com.igexin.sdk.message.GTNotificationMessage: a shown notification.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
