package com.android.service.event;

/**
 * Posted on EventBus when a fault solution (故障库) was added or changed.
 */
public class MalfunctionEvent {
}
