package com.android.service.event;

/**
 * Posted on EventBus when a parameter database or one of its rows was added or changed.
 */
public class ParamEvent {
}
