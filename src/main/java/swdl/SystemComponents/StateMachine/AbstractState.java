package swdl.SystemComponents.StateMachine;

import java.util.concurrent.atomic.AtomicInteger;

import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateMgr.SiteStateMgr;
import swdl.SiteStateMgr.SiteStateMgrFactory;

/**
 * One step of a LAN's state machine. A step ends with stepFinished, which stores its status in
 * the SiteStateMgr under getStateKey(); doNextStep reads it back and sets the next state.
 */
public abstract class AbstractState {
    private static final AtomicInteger stateCount = new AtomicInteger();
    protected final SiteStateMgr siteStateMgr;
    private final int stateNumber = stateCount.incrementAndGet();
    private IStateContext stateContext;

    protected AbstractState(int operationId) {
        siteStateMgr = SiteStateMgrFactory.getSiteStateMgr(operationId);
    }

    public abstract void execute(IStateContext context);

    public abstract void doNextStep();

    public abstract void stepFinished(OperationStatus status);

    void setStateContext(IStateContext stateContext) {
        this.stateContext = stateContext;
    }

    /**
     * The key of this step's status: the LAN, the state and its number, e.g.
     * "3:IncreaseSecurityLevelState#12". Each state object has its own key, so a later batch does
     * not hide the failure of an earlier one.
     */
    public String getStateKey() {
        return stateContext.getLan().getInstanceId() + ":" + getClass().getSimpleName() + "#" + stateNumber;
    }
}
