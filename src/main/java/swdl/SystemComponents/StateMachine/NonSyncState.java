package swdl.SystemComponents.StateMachine;

import swdl.SiteStateDB.OperationStatus;

/**
 * A step that goes on to the next one as soon as its own LAN has finished it.
 */
public abstract class NonSyncState extends AbstractState {

    protected NonSyncState(int operationId) {
        super(operationId);
    }

    @Override
    public void stepFinished(OperationStatus status) {
        siteStateMgr.setOperationStatus(getStateKey(), status);
        doNextStep();
    }
}
