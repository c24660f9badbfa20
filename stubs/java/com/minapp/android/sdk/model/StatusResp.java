package com.minapp.android.sdk.model;

/**
 * Stand-in for the minapp BaaS SDK: a request status.
 */
public class StatusResp {

    private final boolean ok;

    public StatusResp(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
