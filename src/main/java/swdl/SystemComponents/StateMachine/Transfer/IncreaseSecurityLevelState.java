/*
 * Runs the first step of a LAN's transfer state machine: it raises every device on the LAN to the
 * LAN's maximum security level and records the outcome through stepFinished. doNextStep reads that
 * recorded outcome back from siteStateMgr under this state's key. It then moves the shared
 * TransferStateContext to the fail, cancel or proxy-lookup state and runs it. doNextStep depends
 * on execute having run first, because transferStateContext and the audit prefix are only set
 * there.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import java.util.Collections;
import java.util.List;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.NonSyncState;
import swdl.Util.SecurityLevel.SecurityLevelUtils;
import swdl.Util.SwdlLogger;

/**
 * this state changes the security level of a site to the LAN's max security level
 */
public class IncreaseSecurityLevelState extends NonSyncState {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    /**
     * Kept so that the same id reaches changeSecurityLevel.
     */
    private final int operationId;
    /**
     * Null until execute runs; doNextStep reuses the context that execute received.
     */
    private TransferStateContext transferStateContext;
    private final SecurityLevelUtils securityLevelUtils = new SecurityLevelUtils(FILE);
    private String auditString = "";
    private String auditStringPreffix = "";

    public IncreaseSecurityLevelState(int operationId) {
        super(operationId);
        this.operationId = operationId;
    }

    @Override
    public void execute(IStateContext context) {
        SwdlLogger.debug(FILE, "KPI:||IncreaseSecurityLevelState.|||");
        // The context must be a TransferStateContext, or this cast throws ClassCastException.
        transferStateContext = (TransferStateContext) context;

        auditStringPreffix = "[" + transferStateContext.getLan().getInstanceId() + "][" + transferStateContext.getLan().getLanAlias() + "] ";
        auditString = auditStringPreffix + "begin execute IncreaseSecurityLevelState";
        SwdlLogger.info(FILE, auditString);

        // Cancellation is checked before any device is touched, so a cancelled operation changes
        // nothing and reports CANCELED with progress 100.
        if (MultisiteAdapterFactory.getMultiSiteAdapter(transferStateContext.getOperationId()).isOperationCancelled()) {
            stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
            return;
        }

        Lan lan = transferStateContext.getLan();
        Integer maxSecurityLevel = lan.getMaxSecurityLevel();
        // The device enumeration is copied into a list; a LAN with no devices ends the step as a
        // failure rather than as an empty success.
        List devices = Collections.list(lan.getAllDevices());
        if (devices == null || devices.isEmpty()) {
            SwdlLogger.error(FILE, "IncreaseSecurityLevel: empty collection of input devices. No devices to process.");
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
            return;
        }

        // All devices go to the LAN's maximum level in one call; a false result ends the step as
        // COMPLETED_FAILURE and skips the success audit.
        if (!securityLevelUtils.changeSecurityLevel(devices, maxSecurityLevel, true, operationId)) {
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE)); //setting the site state to Failed
            return;
        }

        auditString = auditStringPreffix + "end execute IncreaseSecurityLevelState. Execute FindTransferProxyState";
        SwdlLogger.info(FILE, auditString);
        stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
    }

    @Override
    public void doNextStep() {

        // Only COMPLETED_FAILURE and CANCELED divert the flow; any other recorded state, including
        // COMPLETED_SUCCESS, leads to FindTransferProxyState.
        if (OperationStatus.State.COMPLETED_FAILURE == siteStateMgr.getOperationStatus(getStateKey()).getState()) {
            auditString = auditStringPreffix + "end execute IncreaseSecurityLevelState. COMPLETED FAILURE";
            SwdlLogger.info(FILE, auditString);
            transferStateContext.setState(new TransferFailState(transferStateContext.getOperationId()));
        } else if (OperationStatus.State.CANCELED == siteStateMgr.getOperationStatus(getStateKey()).getState()) {
            auditString = auditStringPreffix + "end execute IncreaseSecurityLevelState. CANCELED";
            SwdlLogger.info(FILE, auditString);
            transferStateContext.setState(new TransferCancelState(transferStateContext.getOperationId()));
        } else {
            transferStateContext.setState(new FindTransferProxyState(transferStateContext.getOperationId()));
        }
        // Runs whichever state was just installed on the same context, continuing the chain.
        transferStateContext.execute();
    }

}
