/*
 * Carries the rider's id and token, which only the constructor sets, plus city, phone, work
 * status, verification flag and coordinates, which are filled in afterwards.
 */
package com.lansavik.riderside.jyg_riderside.bean;

/**
 * 登录信息（保存在本地）
 */
public class Login {
    private String riderid;
    private String token;
    /**
     * city and coordinator can be set but have no getter here.
     */
    private String city;
    private String phone;
    /**
     * Both ints default to 0, meaning resting and not verified, until their setters run.
     */
    private int open;       // 1 开工，0 休息
    private int isRenZheng; // 1 已实名认证
    private String coordinator; // "经度,纬度"

    public Login(String riderid, String token) {
        this.riderid = riderid;
        this.token = token;
    }

    public String getRiderid() {
        return riderid;
    }

    public String getToken() {
        return token;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getIsRenZheng() {
        return isRenZheng;
    }

    public void setIsRenZheng(int isRenZheng) {
        this.isRenZheng = isRenZheng;
    }

    public void setCoordinator(String coordinator) {
        this.coordinator = coordinator;
    }
}
