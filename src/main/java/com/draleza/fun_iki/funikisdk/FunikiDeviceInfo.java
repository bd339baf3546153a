/*
 * Holds one device's state as a Parcelable snapshot sent by the service: connection, address,
 * names, battery, alarm, LED value and firmware revision. writeToParcel and readFromParcel must
 * keep the same field order and types, because a Parcel carries no field names. CREATOR builds
 * instances through the private Parcel constructor. Fields are package-private and exposed only
 * through getters, so app code outside the package can't change them.
 */
package com.draleza.fun_iki.funikisdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings("unused")
public class FunikiDeviceInfo implements Parcelable {
    public static final Creator<FunikiDeviceInfo> CREATOR = new Creator<FunikiDeviceInfo>() {
        @Override
        public FunikiDeviceInfo createFromParcel(Parcel source) {
            return new FunikiDeviceInfo(source);
        }

        @Override
        public FunikiDeviceInfo[] newArray(int size) {
            // Clamps a negative size to 0 instead of letting the array allocation throw.
            return new FunikiDeviceInfo[Math.max(size, 0)];
        }
    };

    public FunikiDeviceInfo() {}
    private FunikiDeviceInfo(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Stored as an int for the parcel; isConnected treats any nonzero value as true.
     */
    int connected;
    String address;

    String name;
    String deviceId;
    int batteryLevel;

    /**
     * -1 marks the alarm fields as unset on a default-constructed instance; readFromParcel
     * overwrites them.
     */
    int alarmMinute = -1;
    int alarmHour = -1;
    int alarmWeekday = -1;
    int alarmActive = 0;

    int ledValue;
    /**
     * Written with writeLong, so readFromParcel must read it back with readLong at the same
     * position.
     */
    long firmwareRevision;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connected);
        dest.writeString(address);

        dest.writeString(name);
        dest.writeString(deviceId);
        dest.writeInt(batteryLevel);

        dest.writeInt(alarmMinute);
        dest.writeInt(alarmHour);
        dest.writeInt(alarmWeekday);
        dest.writeInt(alarmActive);

        dest.writeInt(ledValue);
        dest.writeLong(firmwareRevision);
    }

    /**
     * Public and overwrites every field in place, so it can refill an existing instance from a
     * parcel written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        connected = source.readInt();
        address = source.readString();

        name = source.readString();
        deviceId = source.readString();
        batteryLevel = source.readInt();

        alarmMinute = source.readInt();
        alarmHour = source.readInt();
        alarmWeekday = source.readInt();
        alarmActive = source.readInt();

        ledValue = source.readInt();
        firmwareRevision = source.readLong();
    }

    @Override
    public String toString() {
        // Leaves out the connection, battery, alarm and LED fields; %d formats the long revision.
        return String.format("[FunikiDeviceInfo: %s, %s, %s, %d]", address, name, deviceId, firmwareRevision);
    }

    public boolean isConnected(){
        return connected!=0;
    }
    public @NonNull String getAddress(){
        return address;
    }
    public @Nullable String getName(){
        return name;
    }
    public @Nullable String getDeviceId(){
        return deviceId;
    }
    public int getBatteryLevel(){
        return batteryLevel;
    }
    public int getAlarmMinute(){
        return alarmMinute;
    }
    public int getAlarmHour(){
        return alarmHour;
    }
    public int getAlarmWeekday(){
        return alarmWeekday;
    }
    public boolean isAlarmActive(){
        return alarmActive!=0;
    }
    public int getLedVolume(){
        return ledValue;
    }
    public long getFirmwareRevision(){
        return firmwareRevision;
    }
}
