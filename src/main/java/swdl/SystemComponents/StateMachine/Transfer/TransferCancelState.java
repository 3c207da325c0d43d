package swdl.SystemComponents.StateMachine.Transfer;

import swdl.Gui.Multisite.ILogService;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.StateMachine.EndState;

/**
 * Ends a LAN's transfer as cancelled by the user.
 */
public class TransferCancelState extends EndState {

    public TransferCancelState(int operationId) {
        super(operationId, OperationStatus.State.CANCELED, ILogService.LogLevel.WARN, "Transfer cancelled.");
    }
}
