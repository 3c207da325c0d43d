/*
 * The first call to instance() creates the single instance and starts its daemon worker. From then
 * on, addEvent may be called from any thread. The worker blocks in take() and waits on
 * invokeAndWait, so the validate and button events of all operations are applied one after
 * another. deliver finds the operation's MultisiteAdapter through MultisiteAdapterFactory and
 * hands the event to that adapter's TreeController.
 */
package swdl.Discriminator;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingUtilities;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.TreeTableGUI.TreeController;
import swdl.Util.SwdlLogger;

/**
 * Queue that hands the validation events, in the order they were added, to the site view of
 * their operation id. One thread takes them from the queue and delivers each on the event thread
 * before taking the next.
 */
public class DiscriminatorCtrl implements Runnable {
    private static final String FILE = "DiscriminatorCtrl.java";
    private static DiscriminatorCtrl instance;

    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();

    private DiscriminatorCtrl() {
        Thread thread = new Thread(this, "DiscriminatorCtrl");
        // Daemon, so the worker, which waits in take() for good, does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Synchronized, so that concurrent first calls create only one instance and start only one
     * worker thread.
     */
    public static synchronized DiscriminatorCtrl instance() {
        if (instance == null) {
            instance = new DiscriminatorCtrl();
        }
        return instance;
    }

    /**
     * The queue is unbounded, so adding does not block the caller.
     */
    public void addEvent(SWDLValidateEvent event) {
        events.add(event);
    }

    public void addEvent(SWDLButtonDisplayEvent event) {
        events.add(event);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Object event = events.take();
                // Waiting for the event thread keeps the next event queued until this one is
                // handled. An exception from a handler comes back as InvocationTargetException, is
                // logged, and the loop goes on.
                SwingUtilities.invokeAndWait(() -> deliver(event));
            } catch (InterruptedException e) {
                SwdlLogger.warn(FILE, "Event delivery interrupted");
                return;
            } catch (InvocationTargetException e) {
                SwdlLogger.error(FILE, "Event delivery failed: " + e.getCause());
            }
        }
    }

    private void deliver(Object event) {
        // Only the two addEvent overloads fill the queue, so anything that is not a validate event
        // is a button display event.
        Integer operationId = event instanceof SWDLValidateEvent ? ((SWDLValidateEvent) event).getOperationId()
                : ((SWDLButtonDisplayEvent) event).getOperationId();
        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        // An event whose operation id has no adapter is logged and discarded.
        if (adapter == null) {
            SwdlLogger.warn(FILE, "No site view for operation id " + operationId + ", event dropped");
            return;
        }
        TreeController controller = adapter.getTreeController();
        if (event instanceof SWDLValidateEvent) {
            controller.handleValidateEvent((SWDLValidateEvent) event);
        } else {
            controller.handleButtonDisplayEvent((SWDLButtonDisplayEvent) event);
        }
    }
}
