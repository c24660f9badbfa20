package com.android.service.event;

/**
 * Posted on EventBus when a local spare part (备品) was added, changed or deleted.
 */
public class AddBpSucEvent {
}
