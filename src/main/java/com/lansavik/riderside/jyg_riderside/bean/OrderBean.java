/*
 * A list of orders, each with id, shop, pickup address, destination, freight, two distances and
 * three times. Freight and distances are strings, and the times are int seconds.
 */
package com.lansavik.riderside.jyg_riderside.bean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderBean {
    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String orderid;
        private String shopname;
        private String address;
        private String destination;
        private String freight;
        /**
         * Shop and user distances are text as delivered, not numbers.
         */
        private String shop_distance;
        private String user_distance;
        /**
         * Converting to milliseconds needs a long multiplier such as 1000L. In int arithmetic, any
         * value above 2,147,483 seconds times 1000 overflows.
         */
        private int time;        // 下单时间（秒）
        private int pick_time;   // 期望取货时间（秒）
        private int arrive_time; // 送达时间（秒）

        public String getOrderid() {
            return orderid;
        }

        public String getShopname() {
            return shopname;
        }

        public String getAddress() {
            return address;
        }

        public String getDestination() {
            return destination;
        }

        public String getFreight() {
            return freight;
        }

        public String getShop_distance() {
            return shop_distance;
        }

        public String getUser_distance() {
            return user_distance;
        }

        public int getTime() {
            return time;
        }

        public int getPick_time() {
            return pick_time;
        }

        public int getArrive_time() {
            return arrive_time;
        }
    }
}
