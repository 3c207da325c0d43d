package swdl.SystemComponents.StateMachine.Install;

import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.StateMachine.TaskWaiter;
import swdl.SystemComponents.StateMachine.TransferInstallStateContext;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.Task;
import swdl.Util.SwdlLogger;

/**
 * The install state machine of one LAN: channel batches, then the proxy, then the non-proxy
 * controllers' move to the new VLAN and the security level.
 */
public class InstallStateContext extends TransferInstallStateContext {
    private final String FILE = this.getClass().getSimpleName() + ".java";

    public InstallStateContext(Lan lan, SWComponent[] swComponents, int operationId,
                               SubSystemType subSystemType, int numberOfWorkingLans) {
        super(2, lan, swComponents, operationId, subSystemType, numberOfWorkingLans);
        setState(new PrepareInstallChannelsState(operationId));
    }

    /**
     * Finds the row of the device's version table that holds the component, then starts its
     * install. A device whose table lacks the component fails without an install.
     *
     * @return false when the install could not be started
     */
    boolean startInstall(Device device, SWComponent component, TaskWaiter waiter, boolean doFinish) {
        // A new task is in progress, as computeVerIndex requires.
        Task verIndexTask = new Task(16, device.getInstanceId(), device.getDevAlias(), this);
        ((IPDevice) device).computeVerIndex(verIndexTask, component, false);
        if (OperationStatus.State.COMPLETED_SUCCESS != verIndexTask.getState().getState()) {
            SwdlLogger.error(FILE, "No version " + component.getNmaVersionString() + " to install on " + device.getDevAlias());
            return false;
        }
        device.doInstall(component, waiter.newTask(2, device, this), getOperationId(), doFinish);
        return true;
    }
}
