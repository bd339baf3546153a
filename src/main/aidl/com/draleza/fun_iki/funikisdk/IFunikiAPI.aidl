package com.draleza.fun_iki.funikisdk;

import com.draleza.fun_iki.funikisdk.IFunikiAPICallback;

interface IFunikiAPI {
    void registerCallback(IFunikiAPICallback callback, int sdkVersion);
    void unregisterCallback(IFunikiAPICallback callback);
    int getSupportedSDKVersion();
    boolean isEnabled();

    void findDevices();
    void connect(String address);
    void disconnectDevice(String address);
    void disconnect();

    void performDevice(String address, int leftColor, int rightColor, double ledDuration, int freq, int buzzerVolume, double buzzerDuration);
    void perform(int leftColor, int rightColor, double ledDuration, int freq, int buzzerVolume, double buzzerDuration);

    void requestBatteryDevice(String address);
    void requestBattery();

    void sendTempoBpmDevice(String address, int bpm);
    void sendTempoBpm(int bpm);
    void startTempoDevice(String address);
    void startTempo();
    void stopTempoDevice(String address);
    void stopTempo();

    void requestAlarmSettingDevice(String address);
    void requestAlarmSetting();
    void sendAlarmSettingDevice(String address, int hour, int minute, int weekday);
    void sendAlarmSetting(int hour, int minute, int weekday);
    void startAlarmDevice(String address);
    void startAlarm();
    void stopAlarmDevice(String address);
    void stopAlarm();

    void startMotionSensorDevice(String address);
    void startMotionSensor();
    void stopMotionSensorDevice(String address);
    void stopMotionSensor();
}
