package com.draleza.fun_iki.funikisdk;

import com.draleza.fun_iki.funikisdk.FunikiDeviceInfo;

interface IFunikiAPICallback {
    void didFetchDevices(in List<FunikiDeviceInfo> devices, int flag);
    void didGetMotionData(in FunikiDeviceInfo device, float ax, float ay, float az, float rx, float ry, float rz);
    void didPushButton(in FunikiDeviceInfo device, int buttonEvent);
}
