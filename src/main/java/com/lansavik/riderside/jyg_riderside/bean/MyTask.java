/*
 * One date's tasks: the date as a string, plus a list of ItemBean entries, each with freight, shop
 * name, destination, time and status as strings.
 */
package com.lansavik.riderside.jyg_riderside.bean;

import java.util.List;

/**
 * 一天的任务
 */
public class MyTask {
    private String date;
    /**
     * Both fields stay null until code outside these getters fills them.
     */
    private List<ItemBean> item;

    public String getDate() {
        return date;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean {
        private String freight;
        private String shopname;
        private String destination;
        private String time;
        private String rw_status;

        public String getFreight() {
            return freight;
        }

        public String getShopname() {
            return shopname;
        }

        public String getDestination() {
            return destination;
        }

        public String getTime() {
            return time;
        }

        public String getRw_status() {
            return rw_status;
        }
    }
}
