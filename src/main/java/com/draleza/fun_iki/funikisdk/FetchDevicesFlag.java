/*
 * Names the int flag that comes with each device-list delivery; FunikiAPI converts the raw flag
 * with getFlag, which scans all values and returns Unknown for an unmatched id such as 11.
 */
package com.draleza.fun_iki.funikisdk;

public enum FetchDevicesFlag{
    Unknown(0),
    Fetched(1),
    Scan(2),
    StopScan(3),
    Connected(4),
    Disconnected(5),
    DeviceId(6),
    BatteryLevel(7),
    AlarmSetting(8),
    LEDValue(9),
    FirmwareRevision(10),
    ;

    private final int id;
    FetchDevicesFlag(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }
    public static FetchDevicesFlag getFlag(int id){
        for(FetchDevicesFlag flag : values())
            if(flag.getId()==id) return flag;
        return Unknown;
    }
}
