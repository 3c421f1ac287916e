/*
 * Stand-in for an outside network-state monitor, under the name the app imports
 * (myspace/StreamDownloadHelper, service/http/connect/CM_HttpConnectivity). It listens to
 * Android's connectivity broadcasts and posts a message to each registered handler when the
 * state changes.
 */
package android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final Map<Handler, Integer> handlers = new HashMap<Handler, Integer>();
    private Context context;
    private boolean listening;
    private d state = d.UNKNOWN;
    private NetworkInfo networkInfo;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (!listening || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            state = noConnectivity ? d.NOT_CONNECTED : d.CONNECTED;
            networkInfo = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
                entry.getKey().sendMessage(entry.getKey().obtainMessage(entry.getValue(), this));
            }
        }
    };

    /** Starts listening to connectivity changes. */
    public synchronized void a(Context c) {
        if (!listening) {
            context = c;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = true;
        }
    }

    /** Stops listening. */
    public synchronized void a() {
        if (listening) {
            context.unregisterReceiver(receiver);
            context = null;
            listening = false;
        }
    }

    /** Posts message what to handler on every change. */
    public void a(Handler handler, int what) {
        handlers.put(handler, what);
    }

    public void a(Handler handler) {
        handlers.remove(handler);
    }

    /** The state of the last change seen. */
    public d b() {
        return state;
    }

    /** The active network of the last change seen, or null. */
    public NetworkInfo c() {
        return networkInfo;
    }
}
