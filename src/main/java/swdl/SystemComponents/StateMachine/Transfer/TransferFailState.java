/*
 * Terminal transfer state chosen by FindTransferProxyState for COMPLETED_FAILURE, including a LAN
 * without a proxy; it passes that state with the ERROR level to EndState.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import swdl.Gui.Multisite.ILogService;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.StateMachine.EndState;

/**
 * Ends a LAN's transfer as failed.
 */
public class TransferFailState extends EndState {

    public TransferFailState(int operationId) {
        super(operationId, OperationStatus.State.COMPLETED_FAILURE, ILogService.LogLevel.ERROR, "Transfer failed.");
    }
}
