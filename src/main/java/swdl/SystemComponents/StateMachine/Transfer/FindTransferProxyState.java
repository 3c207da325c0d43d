/*
 * Transfers a LAN's software components one at a time. Each component goes first to the proxy
 * alone when the proxy's device type matches, then to every other device of that type, and each
 * round is awaited before the next. A LAN without a proxy fails before any transfer. The final
 * state is stored through stepFinished, and doNextStep maps it to the failure, cancel or success
 * end state and runs that state on the same thread.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import java.util.List;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.NonSyncState;
import swdl.SystemComponents.StateMachine.TaskWaiter;
import swdl.Util.SwdlLogger;

/**
 * Finds the LAN's proxy and transfers each software component to the LAN's devices of its type:
 * first to the proxy, then to the other devices at once. It stops at the first component that
 * fails or when the operation is cancelled.
 */
public class FindTransferProxyState extends NonSyncState {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    private TransferStateContext transferStateContext;
    private String auditStringPreffix = "";

    public FindTransferProxyState(int operationId) {
        super(operationId);
    }

    @Override
    public void execute(IStateContext context) {
        transferStateContext = (TransferStateContext) context;
        auditStringPreffix = "[" + transferStateContext.getLan().getInstanceId() + "]["
                + transferStateContext.getLan().getLanAlias() + "] ";
        SwdlLogger.info(FILE, auditStringPreffix + "begin execute FindTransferProxyState");

        Device proxy = transferStateContext.getProxy();
        if (null == proxy) {
            SwdlLogger.error(FILE, auditStringPreffix + "no transfer proxy on this LAN");
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100));
            return;
        }
        SwdlLogger.info(FILE, auditStringPreffix + "transfer proxy is " + proxy.getDevAlias());

        // Starts as success so that a component whose type is not the proxy's still goes to the
        // other devices.
        OperationStatus.State state = OperationStatus.State.COMPLETED_SUCCESS;
        List<Device> devices = transferStateContext.getSortedDevices();
        for (SWComponent component : transferStateContext.getSWComponents()) {
            // When the proxy is not of the component's type, state keeps its previous value, which
            // is success here because a non-success value breaks the loop.
            if (proxy.getDevType() == component.getDeviceType().getDeviceType()) {
                state = transfer(component, proxy, devices, true);
            }
            if (OperationStatus.State.COMPLETED_SUCCESS == state) {
                // The other devices get the component only after the proxy holds it.
                state = transfer(component, proxy, devices, false);
            }
            if (OperationStatus.State.COMPLETED_SUCCESS != state) {
                break;
            }
        }
        stepFinished(new OperationStatus(state, 100));
    }

    /**
     * Transfers the component to the proxy alone, or to every other device of its type, and
     * waits for their tasks.
     */
    private OperationStatus.State transfer(SWComponent component, Device proxy, List<Device> devices, boolean toProxy) {
        // Cancellation is checked before each round, so a cancel between the proxy round and the
        // others stops before the others start.
        if (MultisiteAdapterFactory.getMultiSiteAdapter(transferStateContext.getOperationId()).isOperationCancelled()) {
            return OperationStatus.State.CANCELED;
        }
        TaskWaiter waiter = new TaskWaiter();
        for (Device device : devices) {
            // With toProxy true only the proxy matches; with false, every device except it. For
            // example, a proxy plus two other devices of the type give one task, then two.
            if ((device == proxy) == toProxy && device.getDevType() == component.getDeviceType().getDeviceType()) {
                SwdlLogger.info(FILE, auditStringPreffix + "transfer " + component.getNmaVersionString() + " to " + device.getDevAlias());
                device.doTransfer(component, waiter.newTask(1, device, transferStateContext), transferStateContext.getOperationId(),
                        transferStateContext.getSftpUserName(), transferStateContext.getsftpPassword());
            }
        }
        // No matching device means no tasks, and await then returns COMPLETED_SUCCESS.
        return waiter.await();
    }

    @Override
    public void doNextStep() {
        OperationStatus.State state = siteStateMgr.getOperationStatus(getStateKey()).getState();
        if (OperationStatus.State.COMPLETED_FAILURE == state) {
            SwdlLogger.info(FILE, auditStringPreffix + "end execute FindTransferProxyState. COMPLETED FAILURE");
            transferStateContext.setState(new TransferFailState(transferStateContext.getOperationId()));
        } else if (OperationStatus.State.CANCELED == state) {
            SwdlLogger.info(FILE, auditStringPreffix + "end execute FindTransferProxyState. CANCELED");
            transferStateContext.setState(new TransferCancelState(transferStateContext.getOperationId()));
        } else {
            SwdlLogger.info(FILE, auditStringPreffix + "end execute FindTransferProxyState. Transfer finished");
            transferStateContext.setState(new TransferSuccessState(transferStateContext.getOperationId()));
        }
        transferStateContext.execute();
    }
}
