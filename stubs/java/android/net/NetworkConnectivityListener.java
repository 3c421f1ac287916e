/*
 * Stand-in for Android's hidden android.net.NetworkConnectivityListener, which Android SDK 35 no
 * longer ships (used by myspace/StreamDownloadHelper, service/http/connect/CM_HttpConnectivity
 * and wlan/NetworkMonitor). It listens to Android's connectivity broadcasts and posts a message
 * to each registered handler when the state changes.
 */
package android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class NetworkConnectivityListener {
    public enum State {
        UNKNOWN,
        CONNECTED,
        NOT_CONNECTED
    }

    private final Map<Handler, Integer> handlers = new HashMap<Handler, Integer>();
    private Context context;
    private boolean listening;
    private State state = State.UNKNOWN;
    private NetworkInfo networkInfo;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (!listening || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            state = noConnectivity ? State.NOT_CONNECTED : State.CONNECTED;
            // The network is taken from getActiveNetworkInfo, whereas Android's class reads the
            // intent's EXTRA_NETWORK_INFO, which is the network that changed; after a loss this
            // gives the network still active, or null.
            networkInfo = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
                entry.getKey().sendMessage(entry.getKey().obtainMessage(entry.getValue(), this));
            }
        }
    };

    /** Starts listening to connectivity changes. */
    public synchronized void startListening(Context c) {
        if (!listening) {
            context = c;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = true;
        }
    }

    /** Stops listening. */
    public synchronized void stopListening() {
        if (listening) {
            // Android's class also clears its network info here; this stub keeps the last one.
            context.unregisterReceiver(receiver);
            context = null;
            listening = false;
        }
    }

    /** Posts message what to handler on every change. */
    public void registerHandler(Handler handler, int what) {
        handlers.put(handler, what);
    }

    public void unregisterHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** The state of the last change seen. */
    public State getState() {
        return state;
    }

    /** The active network of the last change seen, or null. */
    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }
}
