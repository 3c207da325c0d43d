package swdl.Transactions;

import java.io.Serializable;

import swdl.Callbacks.StatusCbIF;
import swdl.Operations.Job;
import swdl.SystemComponents.TaskListnerIF;
import swdl.Util.StatusType;

/**
 * One unit of work of a Job. execute starts it and returns its status (1 success, 2 failure, 5
 * in progress); a transaction still in progress reports its final status later through the
 * StatusCbIF it was given.
 */
public abstract class Transaction implements TaskListnerIF, Serializable {
    private static final long serialVersionUID = 1L;
    protected Job motherJob;
    /** False when no poller checks the transaction, so its end arrives through the callback. */
    protected boolean hasPoller;
    /** How long, in seconds, the job waits for the callback of a transaction without poller. */
    protected int waitIntervalWithoutPoller;
    /** 1 for a transfer. */
    protected int transactionType;
    protected StatusCbIF transactionStatusCallback;
    protected Object callbackObject;
    protected StatusType transactionStatus = new StatusType();

    public abstract StatusType execute(StatusCbIF transactionStatusCallback, Object callbackObject);

    public abstract String getFailureCause();

    public int getWaitIntervalWithoutPoller() {
        return waitIntervalWithoutPoller;
    }
}
