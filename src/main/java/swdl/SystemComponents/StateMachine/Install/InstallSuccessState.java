/*
 * Terminal state of a LAN's install that hands COMPLETED_SUCCESS, the SUCCESS log level and its
 * message to EndState.
 */
package swdl.SystemComponents.StateMachine.Install;

import swdl.Gui.Multisite.ILogService;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.StateMachine.EndState;

/**
 * Ends a LAN's install as successful.
 */
public class InstallSuccessState extends EndState {

    public InstallSuccessState(int operationId) {
        super(operationId, OperationStatus.State.COMPLETED_SUCCESS, ILogService.LogLevel.SUCCESS, "Install finished successfully.");
    }
}
