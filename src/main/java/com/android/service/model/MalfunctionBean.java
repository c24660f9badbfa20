package com.android.service.model;

import com.minapp.android.sdk.storage.CloudFile;

import java.io.Serializable;
import java.util.List;

/**
 * Fault solution (故障库), a row of table "maintains". Field names are the record keys.
 * Serializable: it is passed in Intents.
 */
public class MalfunctionBean implements Serializable {

    private String id;
    private String name;
    private String brand;
    private String model;
    private String content;
    private CloudFile pic;
    /**
     * Null when the record has no step array; each StepBean holds one step's picture url and text.
     */
    private List<StepBean> step;
    private boolean free;
    /**
     * Held as a float, so a price like 0.1 is not exact: it widens to 0.100000001.
     */
    private float money;
    /**
     * Phones of the users who paid, comma separated.
     */
    private String payer;
    /**
     * Primitive counters and flags: a missing key reads as 0, or false for visible.
     */
    private int read;
    private int like;
    private boolean visible;
    /**
     * -1 waiting for review, 1 passed, 0 refused.
     */
    private int audit;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getContent() {
        return content;
    }

    public CloudFile getPic() {
        return pic;
    }

    public List<StepBean> getStep() {
        return step;
    }

    public boolean getFree() {
        return free;
    }

    public float getMoney() {
        return money;
    }

    public String getPayer() {
        return payer;
    }

    public int getRead() {
        return read;
    }

    public int getLike() {
        return like;
    }

    public boolean getVisible() {
        return visible;
    }

    public int getAudit() {
        return audit;
    }
}
