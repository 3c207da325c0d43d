/*
 * Runs one operation on a subsystem: a transfer phase unless the type is INSTALL, then an install
 * phase unless the type is TRANSFER, and only when the transfer succeeded or was skipped. Each
 * phase's outcome goes to the operation's SiteStateMgr, as CANCELED when the multisite adapter
 * reports cancellation. Both phases wait on the Job's own monitor: the transfer for statusCb to
 * set transactionResult, the install for progressUpdate to signal a task change.
 */
package swdl.Operations;

import swdl.Callbacks.StatusCbIF;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgr;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.StateMachine.TaskWaiter;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.TaskListnerIF;
import swdl.Transactions.DoTransfer;
import swdl.Util.OperationType;
import swdl.Util.StatusType;
import swdl.Util.SwdlLogger;

/**
 * One operation on a site's subsystem: the transfer (a DoTransfer transaction), the install, or
 * the transfer followed by the install. Each phase's end goes to the SiteStateMgr.
 */
public class Job implements Runnable, StatusCbIF, TaskListnerIF {
    private static final String FILE = "Job.java";
    private final int operationId;
    private final SubSystem subSystem;
    private final OperationType operationType;
    private final SWComponent[] swComponents;
    private final OpLog opLog = new OpLog();
    /** The final status that the transaction reported through statusCb (1 success, 2 failure). */
    private Integer transactionResult = null;

    public Job(int operationId, SubSystem subSystem, OperationType operationType, SWComponent[] swComponents) {
        this.operationId = operationId;
        this.subSystem = subSystem;
        this.operationType = operationType;
        this.swComponents = swComponents;
    }

    @Override
    public void run() {
        SiteStateMgr siteStateMgr = SiteStateMgrFactory.getSiteStateMgr(operationId);
        // Starts as success so that an INSTALL job, which skips the transfer, still passes the
        // install check below.
        OperationStatus.State state = OperationStatus.State.COMPLETED_SUCCESS;
        if (OperationType.INSTALL != operationType) {
            state = outcome(transfer(siteStateMgr));
            // The transfer phase is reported as TRANSFER whatever the job's type.
            siteStateMgr.operationCompleted(OperationType.TRANSFER, state);
        }
        if (OperationType.TRANSFER != operationType && OperationStatus.State.COMPLETED_SUCCESS == state) {
            // A combined job whose transfer failed or was cancelled never gets here and reports
            // only the TRANSFER phase.
            state = outcome(install(siteStateMgr));
            siteStateMgr.operationCompleted(operationType, state);
        }
    }

    /**
     * A phase that the user cancelled ends as canceled, whatever its LANs reported.
     */
    private OperationStatus.State outcome(OperationStatus.State state) {
        // Checked only after the phase ends, so a phase that succeeded is still reported CANCELED
        // if cancellation was flagged meanwhile.
        return MultisiteAdapterFactory.getMultiSiteAdapter(operationId).isOperationCancelled()
                ? OperationStatus.State.CANCELED : state;
    }

    private OperationStatus.State transfer(SiteStateMgr siteStateMgr) {
        siteStateMgr.startPhase();
        DoTransfer transaction = new DoTransfer(operationId, this, swComponents);
        // The Job is passed as the status callback, so a later final status lands in statusCb.
        StatusType status = transaction.execute(this, transaction);
        boolean started = siteStateMgr.hasLans();
        Integer result = status.getValue();
        // For status value 5 with LANs, the result is awaited through statusCb for up to the
        // transaction's wait interval in seconds; any other value is taken as final.
        if (5 == result && started) {
            result = waitForTransaction(transaction.getWaitIntervalWithoutPoller());
        }
        // The subsystem counts an active transfer unless the secure account could not be made,
        // which is the only way to have LANs to work on and start none of them.
        if (started || 0 == subSystem.getNumberOfWorkingLans()) {
            SiteStateDB.getInstance().decrementActiveTransfers();
        }
        // A timed-out wait leaves the result null, which counts as failure; only value 1 succeeds.
        if (null != result && 1 == result) {
            return OperationStatus.State.COMPLETED_SUCCESS;
        }
        opLog.log(this, transaction, "Transfer failed. " + transaction.getFailureCause());
        return OperationStatus.State.COMPLETED_FAILURE;
    }

    private synchronized Integer waitForTransaction(int waitSeconds) {
        // Deadline in milliseconds; 1000L keeps the product long, so 30 s gives now plus 30000.
        long end = System.currentTimeMillis() + waitSeconds * 1000L;
        // Loops because wait can return early; a result that statusCb set before this call returns
        // at once.
        while (null == transactionResult && System.currentTimeMillis() < end) {
            try {
                wait(end - System.currentTimeMillis());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (null == transactionResult) {
            SwdlLogger.error(FILE, "No transfer result within " + waitSeconds + " s");
        }
        return transactionResult;
    }

    @Override
    public synchronized void statusCb(StatusType status, Object callbackObject) {
        // May run on another thread; the shared monitor makes the write visible to
        // waitForTransaction, and notifyAll wakes it.
        transactionResult = status.getValue();
        notifyAll();
    }

    private OperationStatus.State install(SiteStateMgr siteStateMgr) {
        siteStateMgr.startPhase();
        Task task = new Task(2, subSystem.getInstanceId(), subSystem.getSsAlias(), operationId);
        // Registered before doInstall so that no progress update is missed.
        task.addListner(this);
        subSystem.doInstall(swComponents, task, operationId);
        // Without LANs the phase fails at once instead of waiting on the task.
        if (!siteStateMgr.hasLans()) {
            SwdlLogger.error(FILE, "No LAN has devices for the software to install");
            return OperationStatus.State.COMPLETED_FAILURE;
        }
        synchronized (this) {
            // No timeout: each progressUpdate wakes this loop to recheck whether TaskWaiter sees
            // the task's state as ended.
            while (!TaskWaiter.isEnded(task.getState().getState())) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return OperationStatus.State.COMPLETED_FAILURE;
                }
            }
        }
        return task.getState().getState();
    }

    @Override
    public synchronized void progressUpdate(Task task) {
        notifyAll();
    }

    @Override
    public void percentUpdate(Task task) {
    }

    public int getOperationId() {
        return operationId;
    }

    public OpLog getOpLog() {
        return opLog;
    }

    public SubSystem getSubSystem() {
        return subSystem;
    }
}
