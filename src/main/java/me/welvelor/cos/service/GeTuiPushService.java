package me.welvelor.cos.service;

import com.igexin.sdk.PushService;

/**
 * The push service handed to PushManager.initialize.
 */
public class GeTuiPushService extends PushService {
}
