package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK, which needs a device and Baidu's servers. start() and
 * requestLocation() each deliver one fix on the main thread, built from the system properties
 * location.city, location.province, location.latitude and location.longitude; with none set the
 * fix has no city and lies at 0,0.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        deliver();
    }

    public void requestLocation() {
        if (started) {
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    private void deliver() {
        final BDLocation fix = new BDLocation(System.getProperty("location.city"),
                System.getProperty("location.province"),
                Double.parseDouble(System.getProperty("location.latitude", "0")),
                Double.parseDouble(System.getProperty("location.longitude", "0")));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
