package swdl.Gui.Multisite;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MultisiteAdapter of each operation id (one per site panel), and the sites whose operation
 * waits for another site's transfer.
 */
public class MultisiteAdapterFactory {
    private static final Map<Integer, MultisiteAdapter> adapters = new ConcurrentHashMap<>();
    private static final List<MultisiteAdapter> suspended = new CopyOnWriteArrayList<>();
    private static int lastOperationId = 0;

    private MultisiteAdapterFactory() {
    }

    /**
     * A new operation id, not yet used by any panel.
     */
    public static synchronized int createOperationId() {
        return ++lastOperationId;
    }

    public static void addMultiSiteAdapter(int operationId, MultisiteAdapter adapter) {
        adapters.put(operationId, adapter);
    }

    /**
     * Null for an operation id that no panel holds.
     */
    public static MultisiteAdapter getMultiSiteAdapter(int operationId) {
        return adapters.get(operationId);
    }

    /**
     * After the depot changed.
     */
    static void refreshAllSoftwareComponentLists() {
        for (MultisiteAdapter adapter : adapters.values()) {
            adapter.refreshSoftwareComponentLists();
        }
    }

    static void addSuspendedOperation(MultisiteAdapter adapter) {
        suspended.add(adapter);
    }

    static void removeSuspendedOperation(MultisiteAdapter adapter) {
        suspended.remove(adapter);
    }

    /**
     * Starts the operation of the first suspended site that need no longer wait.
     */
    public static synchronized void resumeSuspendedOperation() {
        for (MultisiteAdapter adapter : suspended) {
            if (adapter.resumeSuspendedOperation()) {
                suspended.remove(adapter);
                return;
            }
        }
    }
}
