/*
 * A single msg string, with a getter and no setter.
 */
package com.lansavik.riderside.jyg_riderside.bean;

/**
 * 消息详情：msg 为页面地址
 */
public class MessageDetailBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
