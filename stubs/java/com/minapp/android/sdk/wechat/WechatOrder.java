package com.minapp.android.sdk.wechat;

/**
 * Stand-in for the minapp BaaS SDK WeChat pay: an order (amount in yuan, description).
 */
public class WechatOrder {

    final float totalCost;
    final String description;
    String merchandiseRecordId;

    public WechatOrder(float totalCost, String description) {
        this.totalCost = totalCost;
        this.description = description;
    }

    public void setMerchandiseRecordId(String merchandiseRecordId) {
        this.merchandiseRecordId = merchandiseRecordId;
    }
}
