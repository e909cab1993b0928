/*
 * Wraps a list of system messages, each holding an id, content and add time as strings, with
 * getters only.
 */
package com.lansavik.riderside.jyg_riderside.bean;

import java.util.List;

/**
 * 系统消息列表
 */
public class MessageBean {
    /**
     * Stays null unless something outside these methods fills it.
     */
    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String tid;
        private String content;
        private String addtime;

        public String getTid() {
            return tid;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
