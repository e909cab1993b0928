/*
 * One wallet entry: title, date, money and state, all strings and read only through getters.
 */
package com.lansavik.riderside.jyg_riderside.bean;

/**
 * 钱包明细
 */
public class MyWalletDetails {
    private String title;
    private String date;
    /**
     * Money is text, so sums need parsing first.
     */
    private String money;
    private String state; // "1" 收入

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }

    public String getState() {
        return state;
    }
}
