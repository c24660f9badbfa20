/*
 * Holds the four text fields of an advert entry: contact name, phone, company name and content. It
 * has only the default constructor, so callers fill it through the setters, and no field is
 * checked or given a default.
 */
package com.android.service.model;

/**
 * Advert (广告) filled in by the user and paid for through WxPayActivity.
 */
public class BannerBean {

    private String name;
    private String phone;
    private String companyName;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
