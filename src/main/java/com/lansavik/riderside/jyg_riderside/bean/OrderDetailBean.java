/*
 * One order's details under msg: time, freight, shop, distances, destination, goods, both
 * coordinates and two phone numbers, all as strings.
 */
package com.lansavik.riderside.jyg_riderside.bean;

/**
 * 订单详情
 */
public class OrderDetailBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Unlike OrderBean's int time, this is text and must be parsed before any arithmetic.
         */
        private String time; // 秒
        private String freight;
        private String shopname;
        private String shop_distance;
        private String user_distance;
        private String destination;
        private String cyaoqiu;
        private String yundanid;
        /**
         * Entries are separated by '|', and each holds four comma-separated values in the order of
         * GoodsBean's fields: id, name, price, num.
         */
        private String goodsinfo;       // "id,name,price,num|..."
        /**
         * The same longitude-then-latitude text as Login's coordinator: split on the comma and
         * parse each half.
         */
        private String user_coordinate; // "经度,纬度"
        private String shop_coordinate; // "经度,纬度"
        private String mobile;  // 商家电话
        private String mobile2; // 顾客电话

        public String getTime() {
            return time;
        }

        public String getFreight() {
            return freight;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShop_distance() {
            return shop_distance;
        }

        public String getUser_distance() {
            return user_distance;
        }

        public String getDestination() {
            return destination;
        }

        public String getCyaoqiu() {
            return cyaoqiu;
        }

        public String getYundanid() {
            return yundanid;
        }

        public String getGoodsinfo() {
            return goodsinfo;
        }

        public String getUser_coordinate() {
            return user_coordinate;
        }

        public String getShop_coordinate() {
            return shop_coordinate;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMobile2() {
            return mobile2;
        }
    }
}
