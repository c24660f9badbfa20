package com.android.service.model;

/**
 * One option of a filter list (FilterAdapter); check marks the chosen one.
 */
public class FilterBean {

    private String name;
    private boolean check;

    /**
     * name is fixed once built; check is the only field that changes, through setCheck.
     */
    public FilterBean(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
