/*
 * Stand-in for the companion app's service (com.draleza.fun_iki.funikisdk.APIService of the app
 * com.draleza.fun_iki), which commands a real device over the air. It keeps the devices in memory,
 * records every call it receives in commands and answers on the SDK's registered callbacks.
 * Tests and the example register its binder with Robolectric for the service's component.
 */
package com.draleza.fun_iki.funikisdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class APIService extends Service {
    public int supportedSDKVersion = FunikiAPI.SDK_VERSION;
    public boolean enabled = true;
    public final List<String> commands = new ArrayList<>();

    private final List<FunikiDeviceInfo> devices = new ArrayList<>();
    private final Set<String> sensorsOn = new HashSet<>();
    private final List<IFunikiAPICallback> callbacks = new ArrayList<>();

    /**
     * A device in range, not connected.
     */
    public FunikiDeviceInfo addDevice(String address, String name, String deviceId, int batteryLevel){
        FunikiDeviceInfo device = new FunikiDeviceInfo();
        device.address = address;
        device.name = name;
        device.deviceId = deviceId;
        device.batteryLevel = batteryLevel;
        devices.add(device);
        return device;
    }

    /**
     * Stands for the device moving; reported only while its motion sensor is on.
     */
    public void move(String address, float ax, float ay, float az, float rx, float ry, float rz) throws RemoteException {
        if(!sensorsOn.contains(address)) return;
        for(FunikiDeviceInfo device : targets(address))
            for(IFunikiAPICallback cb : callbacks) cb.didGetMotionData(device, ax, ay, az, rx, ry, rz);
    }

    /**
     * Stands for a press of the device's button.
     */
    public void pushButton(String address, int buttonEvent) throws RemoteException {
        for(FunikiDeviceInfo device : targets(address))
            for(IFunikiAPICallback cb : callbacks) cb.didPushButton(device, buttonEvent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void record(Object... parts){
        StringBuilder line = new StringBuilder();
        for(Object part : parts) line.append(line.length()==0 ? "" : " ").append(part);
        commands.add(line.toString());
    }

    /**
     * The device with this address, or every connected device when the address is null.
     */
    private List<FunikiDeviceInfo> targets(String address){
        List<FunikiDeviceInfo> result = new ArrayList<>();
        for(FunikiDeviceInfo device : devices)
            if(address==null ? device.isConnected() : address.equals(device.address)) result.add(device);
        return result;
    }

    private void fetched(List<FunikiDeviceInfo> fetched, FetchDevicesFlag flag) throws RemoteException {
        for(IFunikiAPICallback cb : callbacks) cb.didFetchDevices(fetched, flag.getId());
    }

    private void setConnected(List<FunikiDeviceInfo> targets, int connected, FetchDevicesFlag flag) throws RemoteException {
        for(FunikiDeviceInfo device : targets) device.connected = connected;
        fetched(devices, flag);
    }

    private void sendAlarm(List<FunikiDeviceInfo> targets, int hour, int minute, int weekday){
        for(FunikiDeviceInfo device : targets){
            device.alarmHour = hour;
            device.alarmMinute = minute;
            device.alarmWeekday = weekday;
        }
    }

    private void setAlarmActive(List<FunikiDeviceInfo> targets, int active){
        for(FunikiDeviceInfo device : targets) device.alarmActive = active;
    }

    private void setSensor(List<FunikiDeviceInfo> targets, boolean on){
        for(FunikiDeviceInfo device : targets)
            if(on) sensorsOn.add(device.address); else sensorsOn.remove(device.address);
    }

    private final IFunikiAPI.Stub binder = new IFunikiAPI.Stub() {
        public void registerCallback(IFunikiAPICallback callback, int sdkVersion) {
            record("registerCallback", sdkVersion);
            callbacks.add(callback);
        }
        public void unregisterCallback(IFunikiAPICallback callback) {
            record("unregisterCallback");
            callbacks.remove(callback);
        }
        public int getSupportedSDKVersion() {
            record("getSupportedSDKVersion");
            return supportedSDKVersion;
        }
        public boolean isEnabled() {
            record("isEnabled");
            return enabled;
        }

        public void findDevices() throws RemoteException {
            record("findDevices");
            fetched(devices, FetchDevicesFlag.Fetched);
        }
        public void connect(String address) throws RemoteException {
            record("connect", address);
            setConnected(targets(address), 1, FetchDevicesFlag.Connected);
        }
        public void disconnectDevice(String address) throws RemoteException {
            record("disconnectDevice", address);
            setConnected(targets(address), 0, FetchDevicesFlag.Disconnected);
        }
        public void disconnect() throws RemoteException {
            record("disconnect");
            setConnected(devices, 0, FetchDevicesFlag.Disconnected);
        }

        public void performDevice(String address, int leftColor, int rightColor, double ledDuration, int freq, int buzzerVolume, double buzzerDuration) {
            record("performDevice", address, leftColor, rightColor, ledDuration, freq, buzzerVolume, buzzerDuration);
        }
        public void perform(int leftColor, int rightColor, double ledDuration, int freq, int buzzerVolume, double buzzerDuration) {
            record("perform", leftColor, rightColor, ledDuration, freq, buzzerVolume, buzzerDuration);
        }

        public void requestBatteryDevice(String address) throws RemoteException {
            record("requestBatteryDevice", address);
            fetched(targets(address), FetchDevicesFlag.BatteryLevel);
        }
        public void requestBattery() throws RemoteException {
            record("requestBattery");
            fetched(targets(null), FetchDevicesFlag.BatteryLevel);
        }

        public void sendTempoBpmDevice(String address, int bpm) {
            record("sendTempoBpmDevice", address, bpm);
        }
        public void sendTempoBpm(int bpm) {
            record("sendTempoBpm", bpm);
        }
        public void startTempoDevice(String address) {
            record("startTempoDevice", address);
        }
        public void startTempo() {
            record("startTempo");
        }
        public void stopTempoDevice(String address) {
            record("stopTempoDevice", address);
        }
        public void stopTempo() {
            record("stopTempo");
        }

        public void requestAlarmSettingDevice(String address) throws RemoteException {
            record("requestAlarmSettingDevice", address);
            fetched(targets(address), FetchDevicesFlag.AlarmSetting);
        }
        public void requestAlarmSetting() throws RemoteException {
            record("requestAlarmSetting");
            fetched(targets(null), FetchDevicesFlag.AlarmSetting);
        }
        public void sendAlarmSettingDevice(String address, int hour, int minute, int weekday) {
            record("sendAlarmSettingDevice", address, hour, minute, weekday);
            sendAlarm(targets(address), hour, minute, weekday);
        }
        public void sendAlarmSetting(int hour, int minute, int weekday) {
            record("sendAlarmSetting", hour, minute, weekday);
            sendAlarm(targets(null), hour, minute, weekday);
        }
        public void startAlarmDevice(String address) {
            record("startAlarmDevice", address);
            setAlarmActive(targets(address), 1);
        }
        public void startAlarm() {
            record("startAlarm");
            setAlarmActive(targets(null), 1);
        }
        public void stopAlarmDevice(String address) {
            record("stopAlarmDevice", address);
            setAlarmActive(targets(address), 0);
        }
        public void stopAlarm() {
            record("stopAlarm");
            setAlarmActive(targets(null), 0);
        }

        public void startMotionSensorDevice(String address) {
            record("startMotionSensorDevice", address);
            setSensor(targets(address), true);
        }
        public void startMotionSensor() {
            record("startMotionSensor");
            setSensor(targets(null), true);
        }
        public void stopMotionSensorDevice(String address) {
            record("stopMotionSensorDevice", address);
            setSensor(targets(address), false);
        }
        public void stopMotionSensor() {
            record("stopMotionSensor");
            setSensor(targets(null), false);
        }
    };
}
