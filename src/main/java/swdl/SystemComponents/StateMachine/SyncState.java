package swdl.SystemComponents.StateMachine;

import swdl.SiteStateDB.OperationStatus;

/**
 * A step that goes on only when every working LAN of the operation has finished it (or has ended
 * its part). The LANs then go on together, each on its own thread.
 */
public abstract class SyncState extends AbstractState {

    protected SyncState(int operationId) {
        super(operationId);
    }

    @Override
    public void stepFinished(OperationStatus status) {
        siteStateMgr.setOperationStatus(getStateKey(), status);
        siteStateMgr.waitForWorkingLans(getClass().getSimpleName(), this::doNextStep);
    }
}
