/*
 * Holds the process-wide connection to the companion app's bound service and relays its events to
 * app listeners. bind stores the context and starts bindService; onServiceConnected wraps the
 * binder, registers the Stub callback with SDK_VERSION and posts didPrepare to listeners; unbind
 * goes through onServiceDisconnected to unregister the callback and clear mAPI. Events from the
 * service enter the Stub on binder threads and are re-posted to mHandler through
 * eachFunikiCallback. All state is static, so one binding serves the whole process.
 */
package com.draleza.fun_iki.funikisdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class FunikiAPI {
    static final String PACKAGE_NAME = "com.draleza.fun_iki";
    static final String SDK_PACKAGE_NAME = "com.draleza.fun_iki.funikisdk";
    static final String API_SERVICE_NAME = "com.draleza.fun_iki.funikisdk.APIService";
    static final int SDK_VERSION = 1;

    private static Context mContext;
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * every listener call runs on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * mContext works as the bound flag: once set, a second bind returns true without rebinding,
     * even before the service has connected. It goes back to null when bindService refuses, which
     * allows a retry.
     */
    static boolean bind(@NonNull Context context){
        if(mContext!=null) return true;
        mContext = context;
        Intent intent = new Intent();
        intent.setPackage(SDK_PACKAGE_NAME);
        intent.setClassName(PACKAGE_NAME, API_SERVICE_NAME);
        boolean result = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if(!result) {
            mContext = null;
        }
        return result;
    }

    /**
     * No-op when not bound. Android sends no onServiceDisconnected for an unbind the app asks for,
     * so it is called here to unregister the callback and clear mAPI.
     */
    static void unbind(){
        if(mContext==null) return;
        mServiceConnection.onServiceDisconnected(null);
        mContext.unbindService(mServiceConnection);
        mContext = null;
    }

    /**
     * Guarded by its own monitor in add, remove and the posted listener loop.
     */
    private static final ArrayList<FunikiCallback> mFunikiCallbacks = new ArrayList<>();

    @Nullable
    static IFunikiAPI api(){
        return mAPI;
    }

    static void addFunikiCallback(@NonNull FunikiCallback cb){
        synchronized(mFunikiCallbacks) {
            mFunikiCallbacks.add(cb);
        }
    }
    static void removeFunikiCallback(@NonNull FunikiCallback cb){
        synchronized(mFunikiCallbacks) {
            mFunikiCallbacks.remove(cb);
        }
    }


    private interface IEachFunikiCallbackAction{
        void exec(FunikiCallback cb);
    }
    /**
     * Posts to mHandler so listeners run on the handler thread, not the binder thread. The lock is
     * held while listeners run, so a listener that adds or removes a callback on another thread
     * blocks until the loop ends; the loop runs over a copy, so one that does so on the handler
     * thread changes only later calls.
     */
    private static void eachFunikiCallback(final IEachFunikiCallbackAction action){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mFunikiCallbacks) {
                    for (FunikiCallback cb : new ArrayList<>(mFunikiCallbacks)) {
                        action.exec(cb);
                    }
                }
            }
        });
    }

    private static IFunikiAPI mAPI;
    /**
     * A single Stub instance, so the same binder object is registered on connect and unregistered
     * on disconnect.
     */
    private static IFunikiAPICallback mCallback = new IFunikiAPICallback.Stub(){
        public void didFetchDevices(@NonNull List<FunikiDeviceInfo> devices, final int flag) throws RemoteException {
            // Copies the binder's list once; every listener receives this same ArrayList, so
            // changes one listener makes are seen by the listeners after it.
            final ArrayList<FunikiDeviceInfo> deviceList = new ArrayList<>();
            deviceList.addAll(devices);
            eachFunikiCallback(new IEachFunikiCallbackAction() {
                @Override
                public void exec(FunikiCallback cb) {
                    // The raw flag is converted at delivery, so ids with no constant arrive as
                    // FetchDevicesFlag.Unknown.
                    cb.didFetchDevices(deviceList, FetchDevicesFlag.getFlag(flag));
                }
            });
        }

        public void didGetMotionData(final FunikiDeviceInfo device, final float ax, final float ay, final float az, final float rx, final float ry, final float rz) throws RemoteException {
            eachFunikiCallback(new IEachFunikiCallbackAction() {
                @Override
                public void exec(FunikiCallback cb) {
                    cb.didGetMotionData(device, ax, ay, az, rx, ry, rz);
                }
            });
        }

        public void didPushButton(final FunikiDeviceInfo device, final int buttonEvent) throws RemoteException {
            eachFunikiCallback(new IEachFunikiCallbackAction() {
                @Override
                public void exec(FunikiCallback cb) {
                    // Unmatched button ids arrive as ButtonEvent.Unknown.
                    cb.didPushButton(device, ButtonEvent.getButtonEventID(buttonEvent));
                }
            });
        }
    };

    private static ServiceConnection mServiceConnection = new ServiceConnection(){
        public void onServiceDisconnected(ComponentName name) {
            // Does nothing once mAPI is null, so repeated calls do nothing. mAPI is cleared even
            // when unregisterCallback throws, because the catch falls through to the assignment.
            if(mAPI!=null){
                try {
                    mAPI.unregisterCallback(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mAPI = null;
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // mAPI is set before registerCallback, so api() is non-null even if registration then
            // throws; didPrepare is posted only when registerCallback returns normally.
            mAPI = IFunikiAPI.Stub.asInterface(service);
            try {
                mAPI.registerCallback(mCallback, SDK_VERSION);
                eachFunikiCallback(new IEachFunikiCallbackAction() {
                    @Override
                    public void exec(FunikiCallback cb) {
                        cb.didPrepare();
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
}
