/*
 * Singleton broadcast receiver for connectivity changes, registered on the application context. On
 * each broadcast it reduces the active network to a number and passes it to every listener.
 * Listeners sit in a synchronized list without duplicates. registeredOn records where the receiver
 * is registered, so repeated registration calls do not register it twice.
 */
package net.pl.zp_cloud.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to connectivity broadcasts on the application context and tells every listener the new
 * state (0 none, 1 Wi-Fi, 2 another network).
 */
public class NetStateChangeManager extends BroadcastReceiver {

    private static final NetStateChangeManager INSTANCE = new NetStateChangeManager();
    private static Context registeredOn;

    private final List<OnNetStateChangedListener> listeners = new ArrayList<>();

    public static NetStateChangeManager getInstance() {
        return INSTANCE;
    }

    public static void registerReceiver(Context context) {
        // Comparing application contexts means calls from different activities count as the same
        // registration.
        if (registeredOn != context.getApplicationContext()) {
            registeredOn = context.getApplicationContext();
            registeredOn.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unRegisterReceiver(Context context) {
        // Works on registeredOn, the context the receiver was registered on, so it can be called
        // from any screen; a second call does nothing.
        if (registeredOn != null) {
            registeredOn.unregisterReceiver(INSTANCE);
            registeredOn = null;
        }
    }

    public synchronized void addListener(OnNetStateChangedListener listener) {
        // A listener added twice is still told only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnNetStateChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives 0; connected Wi-Fi gives 1; any other
        // connected type, such as mobile data, gives 2.
        int state = info == null || !info.isConnected() ? 0 : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        List<OnNetStateChangedListener> copy;
        synchronized (this) {
            // The list is copied under the lock and the listeners are called outside it, so a
            // listener that removes itself during the callback does not disturb the loop.
            copy = new ArrayList<>(listeners);
        }
        for (OnNetStateChangedListener listener : copy) {
            listener.onNetWorkStateChanged(state);
        }
    }
}
