/*
 * Parses delimited server strings. A '|'-separated list of comma-separated goods records becomes
 * GoodsBean objects, and a "longitude,latitude" pair becomes a LatLng.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.jyg_riderside.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsUtils {
  public static List<GoodsBean> getGoodsList(String msg) {
    List<GoodsBean> data = new ArrayList<>();
    String split[] = msg.split("\\|");
    // split是正则表达式 用|分割需要转义
    if (split != null && split.length > 0) {
      for (int i = 0; i < split.length; i++) {
        GoodsBean bean = new GoodsBean();
        String temp[] = split[i].split(",");
        // A record with fewer than four fields is skipped, and fields after the fourth are
        // ignored. Example: "1,Rice,9.5,2|3,Tea" yields a single bean.
        if (temp != null && temp.length > 3) {
          for (int j = 0; j < temp.length; j++) {
            // 注意下标变化
            bean.setGoodsId(temp[0]);
            bean.setGoodsName(temp[1]);
            bean.setGoodsPrice(temp[2]);
            bean.setGoodsNum(temp[3]);
          }
          data.add(bean);
        }
      }
    }
    return data;
  }

  /**
   * 获取坐标
   * @param msg "经度,纬度" 格式的字符串
   * @return 格式不符时返回 null
   */
  public static LatLng getLatLng(String msg) {
    String[] split = msg.split(",");
    LatLng lalo = null;
    if (split != null && split.length == 2) {//转换成为LatLng
        // The text puts longitude first, but LatLng takes latitude first, so the two parts are
        // swapped; this matches the order MyUtils.saveCoordinator writes. A non-numeric part
        // throws NumberFormatException.
        lalo = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
    }
    return lalo;
  }
}
