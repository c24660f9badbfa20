package com.android.service.model;

/**
 * Device, a row of table "devices". Field names are the record keys.
 */
public class DeviceBean {

    /**
     * There are no setters, so fields are set only from the record. A missing key leaves null, or
     * false for visible.
     */
    private String brand;
    private String name;
    private String model;
    private boolean visible;

    public String getBrand() {
        return brand;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public boolean getVisible() {
        return visible;
    }
}
