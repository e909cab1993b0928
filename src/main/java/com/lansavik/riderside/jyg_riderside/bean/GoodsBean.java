/*
 * One goods line of an order, with id, name, price and quantity all kept as strings.
 */
package com.lansavik.riderside.jyg_riderside.bean;

/**
 * 订单中的一件商品
 */
public class GoodsBean {
    /**
     * goodsId and goodsPrice can be set but have no getters here; name and quantity can be both
     * set and read.
     */
    private String goodsId;
    private String goodsName;
    private String goodsPrice;
    private String goodsNum;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }
}
