/*
 * Callback contract for pushing a Baidu location result into a UI.
 */
package com.lansavik.riderside.jyg_riderside.service;

import com.baidu.location.BDLocation;

public interface UIChangeListener {
    public void changeUI(BDLocation location);
}
