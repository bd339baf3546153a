/*
 * Gives apps a static facade over the bound service. bind and unbind delegate to FunikiAPI, which
 * holds the connection, and each device command fetches FunikiAPI.api() and forwards the call.
 * While nothing is connected api() returns null and commands are skipped, and a RemoteException is
 * printed and swallowed, so callers get no failure signal. Most commands come in pairs: one takes
 * a device address and calls the service's address-taking method, the other calls a separate
 * method with no address. Call bind first and wait for FunikiCallback.didPrepare, because api()
 * stays null until the service connects.
 */
package com.draleza.fun_iki.funikisdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public class Funiki {
    /**
     * Returns false without starting anything when the package manager has no launch intent for
     * the package, for example when that app is not installed.
     */
    public static boolean startFunikiApp(@NonNull Context context){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(FunikiAPI.PACKAGE_NAME);
        if(intent!=null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Views a market: details URI for the app package; the device needs an activity that can
     * handle market: URIs for startActivity to succeed.
     */
    public static void openPlayStore(@NonNull Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="+FunikiAPI.PACKAGE_NAME));
        context.startActivity(intent);
    }

    /**
     * Returns true at once if already bound; otherwise true only when bindService accepted the
     * request. Commands still do nothing until the connection arrives, which didPrepare signals.
     */
    public static boolean bind(@NonNull Context context){
        return FunikiAPI.bind(context);
    }
    /**
     * Clears the service interface, so later commands are skipped until bind is called again.
     */
    public static void unbind(){
        FunikiAPI.unbind();
    }
    /**
     * Callbacks are kept in a list, so adding the same one twice makes it fire twice per event,
     * and each remove takes out only one occurrence.
     */
    public static void addFunikiCallback(@NonNull FunikiCallback cb){
        FunikiAPI.addFunikiCallback(cb);
    }
    public static void removeFunikiCallback(@NonNull FunikiCallback cb){
        FunikiAPI.removeFunikiCallback(cb);
    }


    /**
     * True when the service's supported SDK version is at least this SDK's version; for example,
     * service 2 against SDK 1 gives true. It also returns true when not connected or when the
     * remote call fails, so false comes only from a live service that reports a lower version.
     */
    public static boolean isLatestApp(){
        if(FunikiAPI.api()!=null) {
            try {
                return FunikiAPI.SDK_VERSION <= FunikiAPI.api().getSupportedSDKVersion();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
            return true;
        }
        return true;
    }

    /**
     * Returns false both when not connected and when the remote call fails, so a false result
     * doesn't tell those cases apart from the service answering false.
     */
    public static boolean isEnabled(){
        if(FunikiAPI.api()!=null) {
            try {
                return FunikiAPI.api().isEnabled();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Returns nothing; device lists reach the app only through FunikiCallback.didFetchDevices.
     */
    public static void findDevices(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().findDevices();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void connect(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().connect(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the service's disconnectDevice for one address, whereas disconnectAll calls its
     * address-less disconnect.
     */
    public static void disconnect(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().disconnectDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void disconnectAll(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends left and right LED colors plus buzzer frequency, volume and duration to one device in
     * a single call. Colors go through as packed ARGB ints with no conversion. buzzerVolume must
     * not be null, because its id is read before the call.
     */
    public static void perform(@NonNull String deviceAddress, @ColorInt int leftColor, @ColorInt int rightColor, double ledDuration, int freq, BuzzerVolume buzzerVolume, double buzzerDuration){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().performDevice(deviceAddress, leftColor, rightColor, ledDuration, freq, buzzerVolume.getId(), buzzerDuration);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Widens the float duration to double and sends frequency 0, Mute and buzzer duration 0, so
     * only the LEDs are set.
     */
    public static void changeColor(@NonNull String deviceAddress, @ColorInt int leftColor, @ColorInt int rightColor, float ledDuration){
        perform(deviceAddress, leftColor, rightColor, ledDuration, 0, BuzzerVolume.Mute, 0);
    }
    /**
     * Uses the same color on both sides and passes an LED duration of 0 to the service unchanged.
     */
    public static void changeColor(@NonNull String deviceAddress, @ColorInt int color){
        perform(deviceAddress, color, color, 0, 0, BuzzerVolume.Mute, 0);
    }
    /**
     * Sets both sides to Color.BLACK (0xFF000000) with a 0.05 LED duration and a muted buzzer; the
     * float 0.05f widens to a double just above 0.05.
     */
    public static void clearColor(@NonNull String deviceAddress){
        perform(deviceAddress, Color.BLACK, Color.BLACK, 0.05f, 0, BuzzerVolume.Mute, 0);
    }

    /**
     * Takes the same arguments as the address-taking perform but calls the service's perform with
     * no address; buzzerVolume again must not be null.
     */
    public static void perform(@ColorInt int leftColor, @ColorInt int rightColor, double ledDuration, int freq, BuzzerVolume buzzerVolume, double buzzerDuration){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().perform(leftColor, rightColor, ledDuration, freq, buzzerVolume.getId(), buzzerDuration);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Address-less versions of the changeColor and clearColor helpers above, with the same
     * argument defaults.
     */
    public static void changeColor(@ColorInt int leftColor, @ColorInt int rightColor, float ledDuration){
        perform(leftColor, rightColor, ledDuration, 0, BuzzerVolume.Mute, 0);
    }
    public static void changeColor(@ColorInt int color){
        perform(color, color, 0, 0, BuzzerVolume.Mute, 0);
    }
    public static void clearColor(){
        perform(Color.BLACK, Color.BLACK, 0.05f, 0, BuzzerVolume.Mute, 0);
    }

    /**
     * Returns nothing; FunikiDeviceInfo.getBatteryLevel is the battery field that callbacks can
     * carry back.
     */
    public static void requestBattery(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().requestBatteryDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void requestBattery(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().requestBattery();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bpm is forwarded unchecked; no range is enforced here, so 0 or a negative value reaches the
     * service as is.
     */
    public static void sendTempoBpm(@NonNull String deviceAddress, int bpm){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().sendTempoBpmDevice(deviceAddress, bpm);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void sendTempoBpm(int bpm){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().sendTempoBpm(bpm);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Start and stop each have an address-taking form and an address-less form, each calling its
     * own service method.
     */
    public static void startTempo(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().startTempoDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void startTempo(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().startTempo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void stopTempo(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().stopTempoDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void stopTempo(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().stopTempo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The weekday value that the sendAlarmSetting overloads without a weekday pass; callers can
     * give their own value to the other forms.
     */
    public static final int ALARM_EVERYDAY = 0x1111111;
    /**
     * Returns nothing; alarm fields reach the app through FunikiDeviceInfo's alarm getters.
     */
    public static void requestAlarmSetting(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().requestAlarmSettingDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void requestAlarmSetting(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().requestAlarmSetting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * hour, minute and weekday are forwarded without range checks, so an hour of 25 is sent as is.
     */
    public static void sendAlarmSetting(@NonNull String deviceAddress, int hour, int minute, int weekday){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().sendAlarmSettingDevice(deviceAddress, hour, minute, weekday);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same as the four-argument form with ALARM_EVERYDAY as the weekday.
     */
    public static void sendAlarmSetting(@NonNull String deviceAddress, int hour, int minute){
        sendAlarmSetting(deviceAddress, hour, minute, ALARM_EVERYDAY);
    }
    public static void sendAlarmSetting(int hour, int minute, int weekday){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().sendAlarmSetting(hour, minute, weekday);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void sendAlarmSetting(int hour, int minute){
        sendAlarmSetting(hour, minute, ALARM_EVERYDAY);
    }


    /**
     * Like tempo, the alarm start and stop commands pair an address-taking method with an
     * address-less one.
     */
    public static void startAlarm(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().startAlarmDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void startAlarm(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().startAlarm();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void stopAlarm(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().stopAlarmDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void stopAlarm(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().stopAlarm();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Motion samples reach the app only through FunikiCallback.didGetMotionData, not as a return
     * value.
     */
    public static void startMotionSensor(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().startMotionSensorDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void startMotionSensor(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().startMotionSensor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void stopMotionSensor(@NonNull String deviceAddress){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().stopMotionSensorDevice(deviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public static void stopMotionSensor(){
        if(FunikiAPI.api()!=null) {
            try {
                FunikiAPI.api().stopMotionSensor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
