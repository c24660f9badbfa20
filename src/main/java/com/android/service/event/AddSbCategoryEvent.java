package com.android.service.event;

/**
 * Posted on EventBus when the local device ledger or repair bills changed.
 */
public class AddSbCategoryEvent {
}
