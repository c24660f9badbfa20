package com.android.service.model;

import java.io.Serializable;

/**
 * Local repair bill (维修单), kept as JSON in SP "repair_bill". Serializable: it is passed in
 * Intents.
 */
public class MaintainBean implements Serializable {

    /**
     * All fields start null and setters take any value, so a bill read back may lack any of them.
     */
    private String name;
    private String pinpai;
    private String xinghao;
    private String content;
    /**
     * Local path of the picture.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinpai() {
        return pinpai;
    }

    public void setPinpai(String pinpai) {
        this.pinpai = pinpai;
    }

    public String getXinghao() {
        return xinghao;
    }

    public void setXinghao(String xinghao) {
        this.xinghao = xinghao;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Takes the path as given; nothing checks that the file exists.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
