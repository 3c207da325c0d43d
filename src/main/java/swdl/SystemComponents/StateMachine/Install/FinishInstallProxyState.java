/*
 * Finishes a LAN's install after its channel batches. First, every device that is neither the
 * proxy nor on a channel has all its components started at once, and they are awaited together.
 * Then the proxy's components are installed one at a time, each followed by a separate finish
 * task. The combined outcome is stored through stepFinished, and doNextStep reads it back and
 * picks the next state on the same thread. A start failure anywhere turns the result into failure.
 */
package swdl.SystemComponents.StateMachine.Install;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.NonSyncState;
import swdl.SystemComponents.StateMachine.TaskWaiter;
import swdl.Util.SwdlLogger;

/**
 * After the channels: installs the LAN's devices that are on no channel, then the proxy's own
 * install and its finish (the proxy resets); a proxy on a channel was installed with it.
 * MoveNonProxyToVlanState follows, unless the LAN has no other controller to move.
 */
public class FinishInstallProxyState extends NonSyncState {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    /**
     * Set in execute and read in doNextStep, so doNextStep must only run after execute has run.
     */
    private InstallStateContext installStateContext;
    private String auditStringPreffix = "";

    public FinishInstallProxyState(int operationId) {
        super(operationId);
    }

    @Override
    public void execute(IStateContext context) {
        installStateContext = (InstallStateContext) context;
        auditStringPreffix = "[" + context.getLan().getInstanceId() + "][" + context.getLan().getLanAlias() + "] ";
        SwdlLogger.info(FILE, auditStringPreffix + "begin execute FinishInstallProxyState");

        // A cancelled operation stores CANCELED, which doNextStep treats like any other
        // non-success and sends to InstallFailState.
        if (MultisiteAdapterFactory.getMultiSiteAdapter(context.getOperationId()).isOperationCancelled()) {
            stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
            return;
        }

        Device proxy = installStateContext.getProxy();
        boolean started = true;
        TaskWaiter waiter = new TaskWaiter();
        for (Device device : installStateContext.getSortedDevices()) {
            if (device != proxy && !device.getDeviceTypeInfo().isChannelMember()) {
                for (SWComponent component : installStateContext.getSWComponentsFor(device)) {
                    // The compound &= still calls startInstall for every component, so one
                    // component that cannot start does not stop the others from being started.
                    started &= installStateContext.startInstall(device, component, waiter, true);
                }
            }
        }
        // With no such devices the waiter holds no tasks and returns COMPLETED_SUCCESS at once.
        OperationStatus.State state = waiter.await();

        if (null != proxy && !proxy.getDeviceTypeInfo().isChannelMember()) {
            for (SWComponent component : installStateContext.getSWComponentsFor(proxy)) {
                // Checked before each component, so after one failed proxy component the remaining
                // ones are skipped.
                if (OperationStatus.State.COMPLETED_SUCCESS != state || !started) {
                    break;
                }
                SwdlLogger.info(FILE, auditStringPreffix + "install " + component.getNmaVersionString() + " on proxy " + proxy.getDevAlias());
                TaskWaiter proxyWaiter = new TaskWaiter();
                // doFinish is false here because the finish runs as its own task below, with the
                // wait-for-reset flag set before it is awaited.
                started = installStateContext.startInstall(proxy, component, proxyWaiter, false);
                state = proxyWaiter.await();
                if (started && OperationStatus.State.COMPLETED_SUCCESS == state) {
                    SwdlLogger.info(FILE, auditStringPreffix + "finish install on proxy " + proxy.getDevAlias());
                    TaskWaiter finishWaiter = new TaskWaiter();
                    proxy.doFinishOnly(finishWaiter.newTask(11, proxy, installStateContext), context.getOperationId(), component);
                    siteStateMgr.getMultisiteAdapter().getSiteMode().setWaitForResetFlag(true);
                    state = finishWaiter.await();
                }
            }
        }
        // startInstall returns false without creating a task when the version table lacks the
        // component, so the waiter alone would report success; this forces failure.
        if (!started) {
            state = OperationStatus.State.COMPLETED_FAILURE;
        }
        stepFinished(new OperationStatus(state, 100));
    }

    @Override
    public void doNextStep() {
        OperationStatus.State state = siteStateMgr.getOperationStatus(getStateKey()).getState();
        if (OperationStatus.State.COMPLETED_SUCCESS == state && null == installStateContext.getSecondProxy()) {
            SwdlLogger.info(FILE, auditStringPreffix + "end execute FinishInstallProxyState. No non proxy controller. Execute InstallIncreaseSecurityLevelState");
            installStateContext.setState(new InstallIncreaseSecurityLevelState(installStateContext.getOperationId()));
        } else if (OperationStatus.State.COMPLETED_SUCCESS == state) {
            SwdlLogger.info(FILE, auditStringPreffix + "end execute FinishInstallProxyState. Execute MoveNonProxyToVlanState");
            installStateContext.setState(new MoveNonProxyToVlanState(installStateContext.getOperationId()));
        } else {
            SwdlLogger.error(FILE, auditStringPreffix + "end execute FinishInstallProxyState. " + state + ". Execute InstallFailState");
            installStateContext.setState(new InstallFailState(installStateContext.getOperationId()));
        }
        // The next state runs on this same thread, inside this call.
        installStateContext.execute();
    }
}
