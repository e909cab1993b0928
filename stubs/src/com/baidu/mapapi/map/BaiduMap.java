// Stand-in for the Baidu map SDK (map controller): keeps the overlays, status, target and my-location
// data it is given so they can be read back; nothing is rendered.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MapStatus mapStatus;
    private LatLng target;

    BaiduMap() {
    }

    public void clear() {
        overlays.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.mapStatus != null) {
            mapStatus = update.mapStatus;
        }
        if (update.movesTarget) {
            target = update.target;
        }
    }

    /**
     * Applies the change at once, just as setMapStatus does; the Baidu SDK animates the camera to
     * it instead.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    public LatLng getTarget() {
        return target;
    }
}
