// Stand-in for the Baidu map SDK (map view): a FrameLayout holding one plain surface view and the
// BaiduMap that keeps what the app puts on the map; it draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private View surface;

    public MapView(Context context) {
        super(context);
        addSurface(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSurface(context);
    }

    private void addSurface(Context context) {
        surface = new View(context);
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
        surface.setVisibility(View.INVISIBLE);
    }

    public void onResume() {
        surface.setVisibility(View.VISIBLE);
    }

    public void onDestroy() {
        map.clear();
        removeView(surface);
    }
}
