package com.android.service.model;

import java.io.Serializable;

/**
 * Local spare part (备品), kept as JSON in SP "spare_parts_library": the device it belongs to
 * (name, pinpai, xinghao, buwei) and the spare itself (bpName, bpPinpai, bpXinghao, url).
 * Serializable: it is passed in Intents.
 */
public class BeipinBean implements Serializable {

    /**
     * All fields start null and no setter checks its value, so readers must allow null in any of
     * them.
     */
    private String name;
    private String pinpai;
    private String xinghao;
    /**
     * 使用部位
     */
    private String buwei;
    /**
     * The bp* fields describe the spare; name, pinpai and xinghao describe the device it is used
     * on.
     */
    private String bpName;
    private String bpPinpai;
    private String bpXinghao;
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

    public String getBuwei() {
        return buwei;
    }

    public void setBuwei(String buwei) {
        this.buwei = buwei;
    }

    public String getBpName() {
        return bpName;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }

    public String getBpPinpai() {
        return bpPinpai;
    }

    public void setBpPinpai(String bpPinpai) {
        this.bpPinpai = bpPinpai;
    }

    public String getBpXinghao() {
        return bpXinghao;
    }

    public void setBpXinghao(String bpXinghao) {
        this.bpXinghao = bpXinghao;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
