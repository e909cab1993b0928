// Stand-in for the Baidu map SDK (camera change): either a new MapStatus or a new centre point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final MapStatus mapStatus;
    final boolean movesTarget;
    final LatLng target;

    MapStatusUpdate(MapStatus mapStatus, boolean movesTarget, LatLng target) {
        this.mapStatus = mapStatus;
        this.movesTarget = movesTarget;
        this.target = target;
    }
}
