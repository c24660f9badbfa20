package com.android.service.event;

/**
 * Posted on EventBus when a device was added to the cloud device list.
 */
public class DeviceEvent {
}
