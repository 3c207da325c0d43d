/*
 * Terminal transfer state that FindTransferProxyState chooses when every component round
 * succeeded; it passes COMPLETED_SUCCESS and the SUCCESS log level to EndState.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import swdl.Gui.Multisite.ILogService;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.StateMachine.EndState;

/**
 * Ends a LAN's transfer as successful.
 */
public class TransferSuccessState extends EndState {

    public TransferSuccessState(int operationId) {
        super(operationId, OperationStatus.State.COMPLETED_SUCCESS, ILogService.LogLevel.SUCCESS, "Transfer finished successfully.");
    }
}
