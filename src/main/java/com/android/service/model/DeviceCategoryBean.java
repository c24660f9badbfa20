package com.android.service.model;

import java.io.Serializable;

/**
 * Local device ledger entry, kept as JSON in SP "category_list". Serializable: it is passed in
 * Intents.
 */
public class DeviceCategoryBean implements Serializable {

    private String name;
    private String pinpai;
    private String xinghao;
    /**
     * Local path of the picture.
     */
    private String url;

    /**
     * The no-argument constructor builds an empty bean. The other sets all four fields, and with
     * no setters they do not change afterwards.
     */
    public DeviceCategoryBean() {
    }

    public DeviceCategoryBean(String name, String pinpai, String xinghao, String url) {
        this.name = name;
        this.pinpai = pinpai;
        this.xinghao = xinghao;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getPinpai() {
        return pinpai;
    }

    public String getXinghao() {
        return xinghao;
    }

    public String getUrl() {
        return url;
    }
}
