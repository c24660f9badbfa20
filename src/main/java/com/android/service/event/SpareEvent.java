package com.android.service.event;

/**
 * Posted on EventBus when a cloud spare part was added or changed.
 */
public class SpareEvent {
}
