/*
 * Checks that a FunikiDeviceInfo written to a Parcel and read back keeps every field, and that
 * each enum's id maps back to its own constant while an unknown id gets a fallback.
 */
package com.draleza.fun_iki.funikisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunikiTypesTest {
    @Test
    public void deviceInfoComesBackWholeFromAParcel() {
        FunikiDeviceInfo device = new FunikiDeviceInfo();
        // connected and alarmActive are ints that the getters read as booleans, with 1 meaning
        // true.
        device.connected = 1;
        device.address = "AA:BB:CC:DD:EE:01";
        device.name = "left";
        device.deviceId = "id-1";
        device.batteryLevel = 80;
        device.alarmMinute = 30;
        device.alarmHour = 7;
        device.alarmWeekday = Funiki.ALARM_EVERYDAY;
        device.alarmActive = 1;
        device.ledValue = 5;
        // 1L << 40 does not fit in an int, so the final check fails if the revision is carried in
        // 32 bits.
        device.firmwareRevision = 1L << 40;

        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        // Writing left the position at the end, and CREATOR reads from the current position, so it
        // must be rewound first.
        parcel.setDataPosition(0);
        FunikiDeviceInfo read = FunikiDeviceInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(read.isConnected());
        assertEquals("AA:BB:CC:DD:EE:01", read.getAddress());
        assertEquals("left", read.getName());
        assertEquals("id-1", read.getDeviceId());
        assertEquals(80, read.getBatteryLevel());
        assertEquals(30, read.getAlarmMinute());
        assertEquals(7, read.getAlarmHour());
        assertEquals(Funiki.ALARM_EVERYDAY, read.getAlarmWeekday());
        assertTrue(read.isAlarmActive());
        // ledValue is read back through getLedVolume.
        assertEquals(5, read.getLedVolume());
        assertEquals(1L << 40, read.getFirmwareRevision());
    }

    @Test
    public void codesMapToTheirEnumsAndUnknownIdsFallBack() {
        // Each constant's id maps back to that constant, which also means no two constants of one
        // enum share an id.
        for (BuzzerVolume volume : BuzzerVolume.values())
            assertEquals(volume, BuzzerVolume.getVolume(volume.getId()));
        for (ButtonEvent event : ButtonEvent.values())
            assertEquals(event, ButtonEvent.getButtonEventID(event.getId()));
        for (FetchDevicesFlag flag : FetchDevicesFlag.values())
            assertEquals(flag, FetchDevicesFlag.getFlag(flag.getId()));

        // Id 99 matches no constant: BuzzerVolume falls back to Mute, the other two enums to
        // Unknown.
        assertEquals(BuzzerVolume.Mute, BuzzerVolume.getVolume(99));
        assertEquals(ButtonEvent.Unknown, ButtonEvent.getButtonEventID(99));
        assertEquals(FetchDevicesFlag.Unknown, FetchDevicesFlag.getFlag(99));
    }
}
