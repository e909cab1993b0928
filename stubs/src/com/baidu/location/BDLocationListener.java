// Stand-in for the Baidu location SDK (fix callback): receives each fix LocationClient takes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
