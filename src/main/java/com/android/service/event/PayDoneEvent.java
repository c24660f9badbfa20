package com.android.service.event;

/**
 * EventBus event: a WeChat payment ended, paid or not.
 */
public class PayDoneEvent {

    /**
     * False covers every way the payment ended without being paid.
     */
    private boolean success;

    public PayDoneEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
