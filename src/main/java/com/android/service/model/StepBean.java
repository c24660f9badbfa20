package com.android.service.model;

import java.io.Serializable;

/**
 * One repair step of a fault solution, stored in the "step" array of a "maintains" row, so the
 * field names are part of the stored data. Serializable: it travels inside MalfunctionBean.
 */
public class StepBean implements Serializable {

    /**
     * Nothing requires both fields, so either may be null in a step.
     */
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
