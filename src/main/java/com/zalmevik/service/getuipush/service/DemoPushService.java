/*
 * Subclasses PushService, inheriting all its behaviour unchanged.
 */
package com.zalmevik.service.getuipush.service;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {
}
