package swdl.SystemComponents.StateMachine.Install;

import swdl.Gui.Multisite.ILogService;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.StateMachine.EndState;

/**
 * Ends a LAN's install as failed (also when it was cancelled).
 */
public class InstallFailState extends EndState {

    public InstallFailState(int operationId) {
        super(operationId, OperationStatus.State.COMPLETED_FAILURE, ILogService.LogLevel.ERROR, "Install failed.");
    }
}
