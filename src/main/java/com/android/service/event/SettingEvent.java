package com.android.service.event;

/**
 * Posted on EventBus when the user's profile (nickname, avatar, signature) changed.
 */
public class SettingEvent {
}
