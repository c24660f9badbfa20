/*
 * Holds a user with a name, category and password. The three-argument constructor also derives a
 * pinyin spelling and a first-letter index key. compareTo puts users whose key is A–Z before those
 * keyed "#", then orders by pinyin ignoring case.
 */
package com.android.service.model;

import com.android.service.utils.Cn2Spell;

public class User implements Comparable<User> {

    private String name;
    private String leibie;
    private String mima;
    private String pinyin; // 姓名对应的拼音
    private String firstLetter; // 拼音的首字母


    /**
     * Leaves pinyin and firstLetter null, so compareTo cannot be used on users built this way.
     */
    public User() {
    }
    public User(String name, String leibie,String mima) {
        this.name = name;
        this.leibie = leibie;
        this.mima=mima;
        // 将姓名转化为拼音
        pinyin = Cn2Spell.getPinYin(name);
        // 将汉字的首字母大写
        firstLetter = pinyin.substring(0, 1).toUpperCase();
        // 获取第一个首字母是否是英文字母
        if (!firstLetter.matches("[A-Z]")) {
            firstLetter = "#";
        }
    }

    public String getName() {
        return name;
    }

    public String getLeibie() {
        return leibie;
    }

    public String getMima() {
        return mima;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public int compareTo(User another) {
        // For example, a user keyed "#" always sorts after one keyed "Z"; two users keyed "#" fall
        // back to comparing pinyin.
        if (firstLetter.equals("#") && !another.getFirstLetter().equals("#")) {
            return 1;
        } else if (!firstLetter.equals("#") && another.getFirstLetter().equals("#")) {
            return -1;
        } else {
            return pinyin.compareToIgnoreCase(another.getPinyin());
        }
    }
}
