/*
 * Runs one app session against an in-memory APIService under Robolectric and prints what happens.
 * Robolectric answers bindService for the service's component with the service's binder, and the
 * app then registers a FunikiCallback and binds. The app's steps are chained from callbacks:
 * didPrepare asks for devices, a Fetched list triggers a connect to its first device, and the
 * Connected report sends color, alarm, battery and motion-sensor commands. The device side is then
 * imitated through pushButton and move. Finally the main looper is drained, and the commands the
 * service recorded are printed before unbinding.
 */
package com.draleza.fun_iki.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Looper;

import com.draleza.fun_iki.funikisdk.APIService;
import com.draleza.fun_iki.funikisdk.ButtonEvent;
import com.draleza.fun_iki.funikisdk.FetchDevicesFlag;
import com.draleza.fun_iki.funikisdk.Funiki;
import com.draleza.fun_iki.funikisdk.FunikiCallback;
import com.draleza.fun_iki.funikisdk.FunikiDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * An app using the SDK, run under Robolectric with the stand-in of the companion app's service:
 * mvn -q test -Dtest=FunikiExample
 */
@RunWith(RobolectricTestRunner.class)
public class FunikiExample {
    @Test
    public void run() throws Exception {
        // The host's part: the companion app's service, with two devices in range.
        Application app = RuntimeEnvironment.getApplication();
        APIService service = new APIService();
        // Devices are kept in the order added, so this one, with battery 85, is devices.get(0) in
        // the Fetched and Connected lists.
        service.addDevice("F0:0D:00:00:00:01", "Funiki L", "FNK-0001", 85);
        service.addDevice("F0:0D:00:00:00:02", "Funiki R", "FNK-0002", 30);
        // bindService for this component gets this binder, so Funiki's calls run in-process;
        // onBind ignores its intent, so null is enough.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.draleza.fun_iki", "com.draleza.fun_iki.funikisdk.APIService"), service.onBind(null));

        // The app's part.
        Funiki.addFunikiCallback(new FunikiCallback() {
            // Runs only once the service connection is made, which needs the main looper to be
            // idled after bind.
            public void didPrepare() {
                System.out.println("didPrepare: latest app " + Funiki.isLatestApp() + ", enabled " + Funiki.isEnabled());
                Funiki.findDevices();
            }
            public void didFetchDevices(ArrayList<FunikiDeviceInfo> devices, FetchDevicesFlag flag) {
                System.out.println("didFetchDevices " + flag + ":");
                for (FunikiDeviceInfo device : devices) System.out.println("  " + describe(device, flag));
                // Connecting yields a Connected report, not Fetched, so this branch does not
                // connect again.
                if (flag == FetchDevicesFlag.Fetched) Funiki.connect(devices.get(0).getAddress());
                // After a connect the service reports every device, so get(0) is still
                // F0:0D:00:00:00:01, now connected; its motion sensor must be on before move is
                // reported.
                if (flag == FetchDevicesFlag.Connected) {
                    String address = devices.get(0).getAddress();
                    Funiki.changeColor(address, Color.RED, Color.BLUE, 1.5f);
                    Funiki.sendAlarmSetting(address, 7, 30);
                    Funiki.requestAlarmSetting(address);
                    Funiki.requestBattery(address);
                    Funiki.startMotionSensor(address);
                }
            }
            public void didGetMotionData(FunikiDeviceInfo device, float ax, float ay, float az, float rx, float ry, float rz) {
                System.out.printf("didGetMotionData %s: a=(%.2f, %.2f, %.2f) r=(%.2f, %.2f, %.2f)%n", device.getAddress(), ax, ay, az, rx, ry, rz);
            }
            public void didPushButton(FunikiDeviceInfo device, ButtonEvent buttonEvent) {
                System.out.println("didPushButton " + device.getAddress() + ": " + buttonEvent);
            }
        });
        // bind only starts binding; didPrepare and everything chained from it wait for idle().
        System.out.println("bind: " + Funiki.bind(app));
        idle();

        // The device's part: its button is pressed, then it moves.
        service.pushButton("F0:0D:00:00:00:01", ButtonEvent.DoubleClick.getId());
        // Reported only because startMotionSensor ran in the Connected branch during the first
        // idle(); otherwise the service drops the movement.
        service.move("F0:0D:00:00:00:01", 0.1f, -0.2f, 9.8f, 1.5f, 0f, -3.25f);
        idle();

        System.out.println("The service received:");
        // Lists the calls in the order received, starting with registerCallback and the SDK
        // version.
        for (String command : service.commands) System.out.println("  " + command);
        // Its unregisterCallback comes after the printout, so it is not listed.
        Funiki.unbind();
    }

    /**
     * Shows only what the given report is about: connection state, battery, or alarm with the
     * weekday in hex; Fetched and any other flag show name, id and connection.
     */
    private static String describe(FunikiDeviceInfo device, FetchDevicesFlag flag) {
        switch (flag) {
            case Connected:
            case Disconnected:
                return device.getAddress() + " connected " + device.isConnected();
            case BatteryLevel:
                return device.getAddress() + " battery " + device.getBatteryLevel() + "%";
            case AlarmSetting:
                return String.format("%s alarm %02d:%02d weekday 0x%x active %b", device.getAddress(),
                        device.getAlarmHour(), device.getAlarmMinute(), device.getAlarmWeekday(), device.isAlarmActive());
            default:
                return device.getAddress() + " " + device.getName() + " " + device.getDeviceId() + " connected " + device.isConnected();
        }
    }

    /**
     * Runs the tasks queued on the main looper, where the service connection is delivered; without
     * it none of the callbacks above start.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
