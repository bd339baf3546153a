/*
 * Sets the listener contract for service events; FunikiAPI calls every method on its handler's
 * thread, with raw ints already turned into enums.
 */
package com.draleza.fun_iki.funikisdk;

import java.util.ArrayList;

public interface FunikiCallback {
    void didPrepare();
    void didFetchDevices(ArrayList<FunikiDeviceInfo> devices, FetchDevicesFlag flag);
    void didGetMotionData(FunikiDeviceInfo device, float ax, float ay, float az, float rx, float ry, float rz);
    void didPushButton(FunikiDeviceInfo device, ButtonEvent buttonEvent);
}
