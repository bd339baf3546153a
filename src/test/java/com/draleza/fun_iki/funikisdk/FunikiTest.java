/*
 * Checks each public Funiki call against an in-memory APIService whose binder Robolectric returns
 * for the service's component. Before each test a new service gets two unconnected devices and a
 * Received callback is registered; after it, the callback is removed and Funiki unbound. Tests
 * bind through bind(), which idles so the connection is made, optionally connects devices, then
 * clears the command log and received events, so asserts see only the test's own traffic. Outgoing
 * calls are checked as the strings the service recorded, replies as the strings Received built.
 */
package com.draleza.fun_iki.funikisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each feature of the SDK through Funiki as an app calls it, with the stand-in of the companion app's
 * service bound for the service's component.
 */
@RunWith(RobolectricTestRunner.class)
public class FunikiTest {
    /**
     * The component registered with Robolectric in registerStandIn and declared unbindable in the
     * refused-bind test.
     */
    private static final ComponentName SERVICE = new ComponentName(FunikiAPI.PACKAGE_NAME, FunikiAPI.API_SERVICE_NAME);
    private static final String FIRST = "AA:00:00:00:00:01";
    private static final String SECOND = "AA:00:00:00:00:02";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Instance fields are created anew for each test, so every test starts with fresh devices and
     * an empty command log.
     */
    private final APIService service = new APIService();
    private final Received received = new Received();
    /**
     * The service's own device objects, so a test can read a device's state without waiting for a
     * report.
     */
    private FunikiDeviceInfo first;
    private FunikiDeviceInfo second;

    /** What came back on the app's callback. */
    private static class Received implements FunikiCallback {
        /**
         * One string per callback in arrival order, such as "Connected AA:00:00:00:00:01
         * AA:00:00:00:00:02".
         */
        final List<String> events = new ArrayList<>();
        /**
         * Only the list from the latest didFetchDevices.
         */
        ArrayList<FunikiDeviceInfo> devices;

        public void didPrepare() {
            events.add("didPrepare");
        }
        public void didFetchDevices(ArrayList<FunikiDeviceInfo> devices, FetchDevicesFlag flag) {
            this.devices = devices;
            StringBuilder event = new StringBuilder(flag.name());
            for (FunikiDeviceInfo device : devices) event.append(' ').append(device.getAddress());
            events.add(event.toString());
        }
        public void didGetMotionData(FunikiDeviceInfo device, float ax, float ay, float az, float rx, float ry, float rz) {
            events.add("motion " + device.getAddress() + " " + Arrays.toString(new float[]{ax, ay, az, rx, ry, rz}));
        }
        public void didPushButton(FunikiDeviceInfo device, ButtonEvent buttonEvent) {
            events.add("button " + device.getAddress() + " " + buttonEvent);
        }
    }

    @Before
    public void registerStandIn() {
        first = service.addDevice(FIRST, "left", "id-1", 80);
        second = service.addDevice(SECOND, "right", "id-2", 40);
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, service.onBind(null));
        // addFunikiCallback is static, so the registration outlives the test unless forgetService
        // removes it.
        Funiki.addFunikiCallback(received);
    }

    /** FunikiAPI keeps static state, so each test ends unbound. */
    @After
    public void forgetService() {
        Funiki.removeFunikiCallback(received);
        // Leaves Funiki unbound so the next test's bind makes a new connection to its own service.
        Funiki.unbind();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds, lets the service connect, connects the given devices, then forgets what that sent and received. */
    private void bind(String... connect) {
        // bind only starts binding; the idle after it delivers the connection and with it
        // registerCallback and didPrepare.
        assertTrue(Funiki.bind(app));
        idle();
        for (String address : connect) Funiki.connect(address);
        // Lets the connect reports arrive before they are cleared.
        idle();
        // Drops registerCallback, the connects and didPrepare from the logs.
        service.commands.clear();
        received.events.clear();
    }

    @Test
    public void startFunikiAppLaunchesTheInstalledAppOnly() {
        // No activity of the companion package is known yet, so nothing is started and the result
        // is false.
        assertFalse(Funiki.startFunikiApp(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName launcher = new ComponentName(FunikiAPI.PACKAGE_NAME, FunikiAPI.PACKAGE_NAME + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // Once an activity of that package answers MAIN with LAUNCHER, the call succeeds and
        // starts exactly that component.
        assertTrue(Funiki.startFunikiApp(app));
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void openPlayStoreViewsTheAppsStorePage() {
        // Needs no binding; the started intent is a VIEW of the market URI for the app's package.
        Funiki.openPlayStore(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.draleza.fun_iki"), started.getData());
    }

    @Test
    public void bindPreparesAndUnbindReleasesTheService() {
        assertTrue(Funiki.bind(app));
        // Still empty right after bind, because the connection is delivered on the main looper,
        // not inside bind.
        assertTrue(received.events.isEmpty());
        idle();
        assertEquals(Arrays.asList("didPrepare"), received.events);
        assertEquals(Arrays.asList("registerCallback " + FunikiAPI.SDK_VERSION), service.commands);

        Funiki.unbind();
        // The one connection made by bind is now unbound and none remain.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Answers false without reaching the service; the log below holds no isEnabled.
        assertFalse(Funiki.isEnabled());
        // Dropped while unbound: no findDevices reaches the log.
        Funiki.findDevices();
        assertEquals(Arrays.asList("registerCallback " + FunikiAPI.SDK_VERSION, "unregisterCallback"), service.commands);
    }

    @Test
    public void bindRefusedReturnsFalseAndALaterBindTriesAgain() {
        shadowOf(app).declareComponentUnbindable(SERVICE);
        assertFalse(Funiki.bind(app));
        // A second attempt returns false as well, and idling delivers no didPrepare for either.
        assertFalse(Funiki.bind(app));
        idle();
        assertTrue(received.events.isEmpty());
    }

    @Test
    public void removedCallbackGetsNothing() {
        // Removes itself inside its own didPrepare while Funiki is dispatching it.
        Received once = new Received() {
            @Override
            public void didPrepare() {
                super.didPrepare();
                Funiki.removeFunikiCallback(this);
            }
        };
        Funiki.addFunikiCallback(once);
        // bind() clears received.events but not once.events, so once still holds its didPrepare.
        bind();
        assertEquals(Arrays.asList("didPrepare"), once.events);
        Funiki.removeFunikiCallback(received);
        // The service still answers with a Fetched report, but no app callback is left to get it.
        Funiki.findDevices();
        idle();
        assertEquals(Arrays.asList("findDevices"), service.commands);
        assertTrue(received.events.isEmpty());
        assertEquals(Arrays.asList("didPrepare"), once.events);
    }

    @Test
    public void isLatestAppIsFalseOnlyWhenTheServiceSupportsAnOlderSdk() {
        bind();
        // Equal versions give true; one version lower on the service gives false, so the service
        // is asked again rather than the first answer kept.
        assertTrue(Funiki.isLatestApp());
        service.supportedSDKVersion = FunikiAPI.SDK_VERSION - 1;
        assertFalse(Funiki.isLatestApp());
    }

    @Test
    public void isEnabledIsTheServicesAnswer() {
        bind();
        assertTrue(Funiki.isEnabled());
        // Read at call time: changing the service's field changes the next answer.
        service.enabled = false;
        assertFalse(Funiki.isEnabled());
    }

    @Test
    public void whileUnboundCommandsReachNothing() {
        bind();
        // Funiki's connection, the only one bound, is told the service disconnected while the
        // binding itself stays.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(SERVICE);
        service.commands.clear();
        service.supportedSDKVersion = 0;

        assertFalse(Funiki.isEnabled());
        // True although the service now claims version 0, so while disconnected the call does not
        // ask the service.
        assertTrue(Funiki.isLatestApp());
        Funiki.findDevices();
        Funiki.connect(FIRST);
        Funiki.changeColor(Color.RED);
        Funiki.requestBattery();
        idle();
        // None of these calls, isEnabled and isLatestApp included, reached the service.
        assertTrue(service.commands.isEmpty());
        assertTrue(received.events.isEmpty());
    }

    @Test
    public void findDevicesFetchesEveryDeviceInRange() {
        bind();
        Funiki.findDevices();
        idle();
        // One Fetched report lists both devices in the order the service added them, connected or
        // not.
        assertEquals(Arrays.asList("Fetched " + FIRST + " " + SECOND), received.events);
        // Every field set by addDevice comes through, and nothing is connected yet.
        FunikiDeviceInfo device = received.devices.get(1);
        assertEquals(SECOND, device.getAddress());
        assertEquals("right", device.getName());
        assertEquals("id-2", device.getDeviceId());
        assertEquals(40, device.getBatteryLevel());
        assertFalse(device.isConnected());
    }

    @Test
    public void connectAndDisconnectAreSeenInFetchedDevices() {
        bind();
        Funiki.connect(FIRST);
        idle();
        // A connect reports the whole device list: FIRST at index 0 is now connected, SECOND at
        // index 1 is not.
        assertTrue(received.devices.get(0).isConnected());
        assertFalse(received.devices.get(1).isConnected());
        Funiki.connect(SECOND);
        Funiki.disconnect(FIRST);
        idle();
        // first and second are read directly after two more reports.
        assertFalse(first.isConnected());
        assertTrue(second.isConnected());
        Funiki.disconnectAll();
        idle();
        assertFalse(second.isConnected());
        assertEquals(Arrays.asList("connect " + FIRST, "connect " + SECOND, "disconnectDevice " + FIRST, "disconnect"), service.commands);
        // Each change reports both devices, whichever one changed; only the flag differs.
        assertEquals(Arrays.asList("Connected " + FIRST + " " + SECOND, "Connected " + FIRST + " " + SECOND,
                "Disconnected " + FIRST + " " + SECOND, "Disconnected " + FIRST + " " + SECOND), received.events);
    }

    @Test
    public void lightAndBuzzerCommandsReachTheService() {
        bind();
        // BuzzerVolume.Medium goes over as 2, and High at 337 as 3.
        Funiki.perform(FIRST, Color.RED, Color.BLUE, 1.5, 440, BuzzerVolume.Medium, 0.5);
        // A color change is a perform with the buzzer off (frequency 0, volume 0, duration 0.0);
        // 2f widens exactly to 2.0.
        Funiki.changeColor(FIRST, Color.RED, Color.BLUE, 2f);
        // One color lights both sides with no duration.
        Funiki.changeColor(FIRST, Color.GREEN);
        Funiki.clearColor(FIRST);
        Funiki.perform(Color.RED, Color.BLUE, 1.5, 440, BuzzerVolume.High, 0.5);
        Funiki.changeColor(Color.RED, Color.BLUE, 2f);
        Funiki.changeColor(Color.GREEN);
        Funiki.clearColor();
        // The clear duration is 0.05f widened to double, which prints as 0.05000000074505806, so
        // the expected text is built the same way.
        String clear = Color.BLACK + " " + Color.BLACK + " " + (double) 0.05f + " 0 0 0.0";
        assertEquals(Arrays.asList(
                "performDevice " + FIRST + " " + Color.RED + " " + Color.BLUE + " 1.5 440 2 0.5",
                "performDevice " + FIRST + " " + Color.RED + " " + Color.BLUE + " 2.0 0 0 0.0",
                "performDevice " + FIRST + " " + Color.GREEN + " " + Color.GREEN + " 0.0 0 0 0.0",
                "performDevice " + FIRST + " " + clear,
                "perform " + Color.RED + " " + Color.BLUE + " 1.5 440 3 0.5",
                "perform " + Color.RED + " " + Color.BLUE + " 2.0 0 0 0.0",
                "perform " + Color.GREEN + " " + Color.GREEN + " 0.0 0 0 0.0",
                "perform " + clear), service.commands);
    }

    @Test
    public void requestBatteryFetchesTheBatteryLevel() {
        bind(SECOND);
        // FIRST is asked by address although it is not connected; the call without an address
        // reaches connected devices only, here SECOND.
        Funiki.requestBattery(FIRST);
        Funiki.requestBattery();
        idle();
        assertEquals(Arrays.asList("requestBatteryDevice " + FIRST, "requestBattery"), service.commands);
        assertEquals(Arrays.asList("BatteryLevel " + FIRST, "BatteryLevel " + SECOND), received.events);
        // The last report holds only SECOND, with battery 40.
        assertEquals(40, received.devices.get(0).getBatteryLevel());
    }

    @Test
    public void tempoCommandsReachTheService() {
        bind();
        // Nothing here can be read back, so only the log is checked; no idle is needed because the
        // in-process service records calls at once.
        Funiki.sendTempoBpm(FIRST, 120);
        Funiki.startTempo(FIRST);
        Funiki.stopTempo(FIRST);
        Funiki.sendTempoBpm(90);
        Funiki.startTempo();
        Funiki.stopTempo();
        assertEquals(Arrays.asList("sendTempoBpmDevice " + FIRST + " 120", "startTempoDevice " + FIRST, "stopTempoDevice " + FIRST,
                "sendTempoBpm 90", "startTempo", "stopTempo"), service.commands);
    }

    @Test
    public void alarmIsSetStartedStoppedAndFetched() {
        bind(SECOND);
        // 0x0000011 shows as 17 in the log; FIRST is not connected but is named directly.
        Funiki.sendAlarmSetting(FIRST, 7, 30, 0x0000011);
        Funiki.startAlarm(FIRST);
        // With no weekday the call sends Funiki.ALARM_EVERYDAY, and with no address it reaches
        // only SECOND.
        Funiki.sendAlarmSetting(6, 45);
        Funiki.startAlarm();
        // Started then stopped, SECOND ends inactive.
        Funiki.stopAlarm();
        Funiki.requestAlarmSetting(FIRST);
        idle();
        assertEquals(Arrays.asList("AlarmSetting " + FIRST), received.events);
        FunikiDeviceInfo fetched = received.devices.get(0);
        assertEquals(7, fetched.getAlarmHour());
        assertEquals(30, fetched.getAlarmMinute());
        assertEquals(0x0000011, fetched.getAlarmWeekday());
        assertTrue(fetched.isAlarmActive());

        // The weekday again defaults to ALARM_EVERYDAY, replacing FIRST's 17.
        Funiki.sendAlarmSetting(FIRST, 8, 0);
        Funiki.stopAlarm(FIRST);
        Funiki.requestAlarmSetting();
        idle();
        // Index 1 because the earlier AlarmSetting event was not cleared.
        assertEquals("AlarmSetting " + SECOND, received.events.get(1));
        assertEquals(Funiki.ALARM_EVERYDAY, second.getAlarmWeekday());
        assertEquals(6, second.getAlarmHour());
        assertFalse(second.isAlarmActive());
        assertEquals(Funiki.ALARM_EVERYDAY, first.getAlarmWeekday());
        assertFalse(first.isAlarmActive());
        assertEquals(Arrays.asList("sendAlarmSettingDevice " + FIRST + " 7 30 17", "startAlarmDevice " + FIRST,
                "sendAlarmSetting 6 45 " + Funiki.ALARM_EVERYDAY, "startAlarm", "stopAlarm", "requestAlarmSettingDevice " + FIRST,
                "sendAlarmSettingDevice " + FIRST + " 8 0 " + Funiki.ALARM_EVERYDAY, "stopAlarmDevice " + FIRST, "requestAlarmSetting"),
                service.commands);
    }

    @Test
    public void motionDataArrivesOnlyWhileTheSensorIsOn() throws Exception {
        bind(SECOND);
        // FIRST is turned on by address and SECOND as the only connected device; the service
        // tracks the sensor per address.
        Funiki.startMotionSensor(FIRST);
        Funiki.startMotionSensor();
        service.move(FIRST, 1, 2, 3, 4, 5, 6);
        service.move(SECOND, 6, 5, 4, 3, 2, 1);
        idle();
        assertEquals(Arrays.asList("motion " + FIRST + " [1.0, 2.0, 3.0, 4.0, 5.0, 6.0]",
                "motion " + SECOND + " [6.0, 5.0, 4.0, 3.0, 2.0, 1.0]"), received.events);

        Funiki.stopMotionSensor(FIRST);
        Funiki.stopMotionSensor();
        service.move(FIRST, 1, 2, 3, 4, 5, 6);
        service.move(SECOND, 1, 2, 3, 4, 5, 6);
        idle();
        // Both moves after stopping are dropped, so the count stays at two.
        assertEquals(2, received.events.size());
        assertEquals(Arrays.asList("startMotionSensorDevice " + FIRST, "startMotionSensor",
                "stopMotionSensorDevice " + FIRST, "stopMotionSensor"), service.commands);
    }

    @Test
    public void buttonPressReachesTheApp() throws Exception {
        bind();
        // Sent as the int id and delivered as ButtonEvent.LongPress, which prints as its name.
        service.pushButton(SECOND, ButtonEvent.LongPress.getId());
        idle();
        assertEquals(Arrays.asList("button " + SECOND + " LongPress"), received.events);
    }
}
