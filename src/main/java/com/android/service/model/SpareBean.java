package com.android.service.model;

import com.minapp.android.sdk.storage.CloudFile;

import java.io.Serializable;

/**
 * Cloud spare part (备品), a row of table "spares". Field names are the record keys.
 * Serializable: it is passed in Intents.
 */
public class SpareBean implements Serializable {

    /**
     * bp_ fields describe the spare; name, brand and model describe the device it is used on, the
     * same split as BeipinBean's bp* fields.
     */
    private String id;
    private String bp_name;
    private String bp_brand;
    /**
     * The spare's own model; model below is the model of the device it fits.
     */
    private String bp_model;
    /**
     * 使用部位
     */
    private String place;
    private String name;
    private String brand;
    private String model;
    private String creator;
    /**
     * Null when the record has no file.
     */
    private CloudFile pic;
    /**
     * Primitive: a missing key reads as 0, or false for visible.
     */
    private int like;
    private int read;
    private boolean visible;
    /**
     * -1 waiting for review, 1 passed, 0 refused.
     */
    private int audit;

    public String getId() {
        return id;
    }

    public String getBp_name() {
        return bp_name;
    }

    public String getBp_brand() {
        return bp_brand;
    }

    public String getBp_model() {
        return bp_model;
    }

    public String getPlace() {
        return place;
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

    public String getCreator() {
        return creator;
    }

    public CloudFile getPic() {
        return pic;
    }

    public int getLike() {
        return like;
    }

    public int getRead() {
        return read;
    }

    public boolean getVisible() {
        return visible;
    }

    public int getAudit() {
        return audit;
    }
}
