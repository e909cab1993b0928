// Stand-in for the Baidu map SDK (overlay description): base of what BaiduMap.addOverlay keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
