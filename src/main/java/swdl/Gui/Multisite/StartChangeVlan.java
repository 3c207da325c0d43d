/*
 * Runs the site view menu's VLAN change for one operation id. The constructor finds the panel's
 * adapter and connected site, creates a TransferOperationModel and tells the panel the operation
 * has started. It locks the setup and then hands the work to a separately named thread. That
 * worker walks each LAN and moves one device at a time, waiting for each move's task to end. It
 * then marks each LAN, and finally the subsystem, at 100% with success or failure, reports the
 * counts to the log and the summary, refreshes the device tree, and passes completion to the panel
 * on the Swing event thread.
 */
package swdl.Gui.Multisite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateProgressInfoEvent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.StateMachine.TaskWaiter;
import swdl.SystemComponents.StateMachine.TransferInstallStateContext;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.Util.SwdlLogger;

/**
 * Change VLAN of the site view menu: moves the connected site's devices to their new VLAN, one
 * device after the other and each LAN's proxy last, shown in the panel's operation status tree.
 */
public class StartChangeVlan {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    /**
     * Passed as the task kind to TaskWaiter.newTask for every device move.
     */
    private static final int MOVE_TO_VLAN_TASK = 7;

    private final int operationId;
    private final MultisiteAdapter adapter;

    /**
     * Starts the change at once; fails for an operation id without a connected site.
     */
    public StartChangeVlan(Integer operationId) {
        this.operationId = operationId;
        // The adapter must already be registered for this id, which createSitePanel does.
        this.adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        final Site site = adapter.getSite();
        if (null == site) {
            throw new IllegalStateException("No connected site for operation id " + operationId);
        }
        final TransferOperationModel model = new TransferOperationModel(operationId);
        adapter.getMultisitePanel().handleChangeVlanOperationStarted(model);
        adapter.getMultisitePanel().handleStartOperation();
        // Set on the calling thread before the worker starts, so the setup is already locked while
        // devices move.
        adapter.setupLocked = true;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                moveDevices(site, model);
            }
        });
        // Keeps the default name as a suffix; for operation id 3 this gives a name such as
        // "ChangeVlan-3-Thread-7".
        thread.setName("ChangeVlan-" + operationId + "-" + thread.getName());
        thread.start();
    }

    private void moveDevices(Site site, TransferOperationModel model) {
        adapter.logMessage(ILogService.LogLevel.NORMAL, "Change VLAN started.");
        SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(adapter.getSWDLMode().getSystemIdentificator(), "Change VLAN started..."));
        int failed = 0;
        int moved = 0;
        for (Lan lan : Collections.list(site.getSubSystem().getAllLans())) {
            // LAN success means no device of this LAN failed. For example, with failed at 2 before
            // a three-device LAN where one move fails, failed becomes 3, which differs from 2, so
            // the LAN is marked COMPLETED_FAILURE.
            int failedBefore = failed;
            for (Device device : devicesProxyLast(lan)) {
                if (OperationStatus.State.COMPLETED_SUCCESS == moveDevice(device)) {
                    moved++;
                } else {
                    failed++;
                    adapter.logMessage(ILogService.LogLevel.ERROR, "Change VLAN failed for " + device.getDevAlias() + ".");
                }
            }
            model.updateProgress(lan, 100, String.valueOf(failedBefore == failed ? OperationStatus.State.COMPLETED_SUCCESS : OperationStatus.State.COMPLETED_FAILURE));
        }
        // A single failed device in any LAN makes the whole site fail. A site with no LANs ends as
        // success with 0 devices moved.
        final OperationStatus.State state = (0 == failed) ? OperationStatus.State.COMPLETED_SUCCESS : OperationStatus.State.COMPLETED_FAILURE;
        model.updateProgress(site.getSubSystem(), 100, String.valueOf(state));
        adapter.logMessage(0 == failed ? ILogService.LogLevel.SUCCESS : ILogService.LogLevel.ERROR,
                "Change VLAN ended: " + moved + " device(s) moved, " + failed + " failed.");
        SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(adapter.getSWDLMode().getSystemIdentificator(), "Change VLAN " + state));
        adapter.getTreeController().refreshDevices();
        // The panel is updated on the Swing event thread, because this worker is not that thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                adapter.getMultisitePanel().handleOperationCompleted(adapter.getMultisitePanel().getOperationType(), state);
            }
        });
    }

    private static List<Device> devicesProxyLast(Lan lan) {
        // The proxy is excluded by reference. If no proxy is found, every device is kept in LAN
        // order.
        Device proxy = TransferInstallStateContext.findProxy(lan);
        List<Device> devices = new ArrayList<>();
        for (Device device : Collections.list(lan.getAllDevices())) {
            if (device != proxy) {
                devices.add(device);
            }
        }
        if (null != proxy) {
            devices.add(proxy);
        }
        return devices;
    }

    /**
     * Moves one device and waits for the end of its task.
     */
    private OperationStatus.State moveDevice(Device device) {
        SwdlLogger.info(FILE, "Change VLAN of " + device.getDevAlias());
        TaskWaiter waiter = new TaskWaiter();
        Task task = waiter.newTask(MOVE_TO_VLAN_TASK, device, operationId);
        task.setDeviceType(device.getDeviceTypeInfo());
        // Only a return of 1 counts as a started move; await then blocks this worker until the
        // task ends and returns its state. Any other return is a failure without waiting.
        return (1 == device.moveDeviceToVlan(task, operationId, -1, null, true))
                ? waiter.await() : OperationStatus.State.COMPLETED_FAILURE;
    }
}
