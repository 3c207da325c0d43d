package swdl.SystemComponents.StateMachine;

import swdl.Gui.Multisite.ILogService;
import swdl.SiteStateDB.OperationStatus;
import swdl.Util.SwdlLogger;

/**
 * The last state of a LAN: it writes the outcome to the message box and ends the LAN's part of
 * the operation, which the SiteStateMgr reports to the subsystem's task.
 */
public abstract class EndState extends NonSyncState {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    private final OperationStatus.State lanState;
    private final ILogService.LogLevel logLevel;
    private final String text;
    private TransferInstallStateContext context;

    protected EndState(int operationId, OperationStatus.State lanState, ILogService.LogLevel logLevel, String text) {
        super(operationId);
        this.lanState = lanState;
        this.logLevel = logLevel;
        this.text = text;
    }

    @Override
    public void execute(IStateContext context) {
        this.context = (TransferInstallStateContext) context;
        String message = "[" + context.getLan().getInstanceId() + "][" + context.getLan().getLanAlias() + "] " + text;
        SwdlLogger.info(FILE, message);
        siteStateMgr.getMultisiteAdapter().logMessage(logLevel, context.getLan().getLanAlias() + ": " + text);
        stepFinished(new OperationStatus(lanState, 100));
    }

    @Override
    public void doNextStep() {
        context.finishLan(siteStateMgr.getOperationStatus(getStateKey()).getState());
    }
}
