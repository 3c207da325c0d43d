// Stand-in for the platform's event distributor: hands an event to the listener it is given.
package pnm.util;

import java.util.EventObject;
import java.util.logging.Logger;

public class PnmEventDistributor {

    private static final Logger LOG = Logger.getLogger(PnmEventDistributor.class.getName());

    /**
     * Receiver of distributed events.
     */
    public interface PnmEventListener {
        void handleEvent(EventObject event);
    }

    private PnmEventDistributor() {
    }

    /**
     * Delivers the event to the listener on the calling thread; a missing listener drops the event.
     */
    public static void generateEvent(EventObject event, PnmEventListener listener) {
        if (listener == null) {
            LOG.warning("No listener for event " + event);
            return;
        }
        listener.handleEvent(event);
    }
}
