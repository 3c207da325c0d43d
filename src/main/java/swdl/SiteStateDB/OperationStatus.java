package swdl.SiteStateDB;

/**
 * The state of an operation step, a task or a site, with its percent complete.
 */
public class OperationStatus {

    public enum State {
        NOT_STARTED, INPROGRESS_SUCCESS, INPROGRESS_FAILURE, COMPLETED_SUCCESS, COMPLETED_FAILURE, PARTIAL_SUCCESS, CANCELED
    }

    private final State state;
    private final int percent;

    public OperationStatus(State state) {
        this(state, 0);
    }

    public OperationStatus(State state, int percent) {
        this.state = state;
        this.percent = percent;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return state + " " + percent + "%";
    }
}
