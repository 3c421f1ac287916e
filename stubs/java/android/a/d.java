/*
 * Stand-in for an outside network-state monitor's states, under the name the app imports
 * (myspace/StreamDownloadHelper, service/http/connect/CM_HttpConnectivity).
 */
package android.a;

public enum d {
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
