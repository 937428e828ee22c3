package eu.velvira.wear;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppState;
import unnamed.RelayState;

/**
 * Stand-in for the Wear data layer (Play services' Wearable API: the paired phone, the state it relays
 * and the messages sent to it); neither a phone nor Play services are here. A test or a run sets what
 * the phone reports with report() and connect(), and reads what the watch sent from sent().
 */
public final class PhoneLink {
    private static final List<String> sent = new CopyOnWriteArrayList<>();
    private static volatile boolean reachable = true;

    private PhoneLink() {
    }

    /** The phone relays its state: link, group and riders, kit battery and link level. */
    public static void report(RelayState state) {
        AppState.relay.setValue(state);
    }

    /** The phone comes into or goes out of reach. */
    public static void connect(boolean connected) {
        reachable = connected;
        AppState.phoneConnected.setValue(connected);
    }

    public static boolean isReachable() {
        return reachable;
    }

    /** Delivers a message to the phone: false when it is out of reach. */
    public static boolean send(String path, byte[] data) {
        if (!reachable) return false;
        sent.add(data.length == 0 ? path : path + " " + new String(data, StandardCharsets.UTF_8));
        return true;
    }

    /** The messages the phone got, in order: the path, then the payload if any. */
    public static List<String> sent() {
        return sent;
    }
}
