package com.android.service.event;

/**
 * Posted on EventBus when an instruction book (说明书) was added or changed.
 */
public class SpecificationEvent {
}
