package swdl.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps, per device address, the time-out that runs while the device's answer is pending.
 */
public class SwdlPendingTimer {

    private static final SwdlPendingTimer instance = new SwdlPendingTimer();

    /** How long an answer may stay pending before its time-out runs. */
    public static final long PENDING_TIMEOUT_MS = 60000;

    private final Timer timer = new Timer("SwdlPendingTimer", true);
    private final Map<String, TimerTask> timeouts = new HashMap<>();

    private SwdlPendingTimer() {
    }

    public static SwdlPendingTimer instance() {
        return instance;
    }

    /**
     * Stops the time-out pending for the address, and starts the given one in its place.
     *
     * @param ipAddress the device's address
     * @param timeout run when the answer is still pending after PENDING_TIMEOUT_MS; null when
     *        the device has answered
     */
    public synchronized void updateTimers(String ipAddress, TimerTask timeout) {
        TimerTask previous = timeouts.remove(ipAddress);
        if (previous != null) {
            previous.cancel();
        }
        if (timeout != null) {
            timeouts.put(ipAddress, timeout);
            timer.schedule(timeout, PENDING_TIMEOUT_MS);
        }
    }
}
