/*
 * One announcement with title, content and date strings. The date must be parsed with its pattern
 * before any date arithmetic.
 */
package com.lansavik.riderside.jyg_riderside.bean;

/**
 * 公告
 */
public class NotificationCenter {
    private String title;
    private String content;
    private String date; // "yyyy-MM-dd HH:mm:ss"

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
