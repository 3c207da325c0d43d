/*
 * Runs a software transfer for one subsystem as a transaction inside a parent job. execute logs
 * each component version to the job's op log, raises a site-state event and creates a Task for the
 * subsystem. It registers itself as the task's listener and hands the components to
 * subSystem.doTransfer. Results arrive through progressUpdate, which maps the task state to a
 * transaction status value and reports final states to the callback that execute stored.
 * getFailureCause joins the subsystem's failure causes for reporting after a failure.
 */
package swdl.Transactions;

import java.util.Enumeration;

import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.OperationStatusEvent;
import swdl.Callbacks.StatusCbIF;
import swdl.Operations.Job;
import swdl.Operations.OpLog;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.Task;
import swdl.Util.StatusType;
import swdl.Util.SwdlLogger;

public class DoTransfer extends Transaction {
    private static final long serialVersionUID = -8224756867348525206L;
    private SWComponent[] swComponents;
    private SubSystem subSystem;
    private int taskGroupId;
    private Task subSystemTask;
    private static String FILE = "DoTransfer.java";

    public DoTransfer(int taskGroupId, Job motherJob, SWComponent[] swComponents) {
        this.motherJob = motherJob;
        this.hasPoller = false;
        this.waitIntervalWithoutPoller = 36000;
        this.transactionType = 1;
        this.taskGroupId = taskGroupId;
        this.swComponents = swComponents;
    }

    /** @see swdl.Transactions.Transaction#execute(StatusCbIF, Object) */
    @Override
    public StatusType execute(StatusCbIF transactionStatusCallback,
                              Object callbackObject) {
        // Stored so that progressUpdate, which may run after execute returns, can report the final
        // status.
        this.transactionStatusCallback = transactionStatusCallback;
        this.callbackObject = callbackObject;

        // Without a parent job nothing is transferred; status 2 is returned directly and the
        // callback is never called.
        if (motherJob == null) {
            SwdlLogger.warn(FILE, "Parent job for this transaction was found null!");
            this.transactionStatus.setValue(2);
        } else {
            OpLog opLog = motherJob.getOpLog();
            // One op-log entry per component; an empty array logs nothing but still proceeds to
            // the transfer.
            for (int i = 0; i < swComponents.length; i++) {
                opLog.log(this.motherJob, this,
                        "Transfering software "
                                + swComponents[i].getNmaVersionString());
            }
            subSystem = motherJob.getSubSystem();
            //Set the Site State as Transfer - BEGIN
            PnmEventDistributor.generateEvent(new OperationStatusEvent(
                            taskGroupId, 1), SiteStateMgrFactory
                    .getSiteStateMgr(taskGroupId));
            subSystemTask = new Task(1, subSystem.getInstanceId(),
                    subSystem.getSsAlias(), taskGroupId);
            // Registered before doTransfer starts, so task updates raised during that call already
            // reach progressUpdate.
            subSystemTask.addListner(this);
            // 5 is set before doTransfer, so a final result that progressUpdate sets during that
            // call is kept. Otherwise this returns 5 and the final result comes later through
            // transactionStatusCallback.
            this.transactionStatus.setValue(5);
            subSystem.doTransfer(swComponents, this.subSystemTask, taskGroupId);
        }
        return this.transactionStatus;
    }

    /**
     * This method is not used as of now.
     */
    @Override
    public void percentUpdate(Task task) {
        ;
    }

    /**
     * Method to be invoked when the status of Task has changed
     *
     * @param task Task that must be checked for status
     */
    @Override
    public void progressUpdate(Task task) {
        // Maps the task state onto the transaction status; only final states invoke the stored
        // callback.
        switch (task.getState().getState()) {
            case INPROGRESS_SUCCESS:
            case INPROGRESS_FAILURE:
                // Both in-progress states keep status 5 and stay silent, so the caller keeps
                // waiting.
                transactionStatus.setValue(5);
                break;
            case COMPLETED_SUCCESS:
                // Success sets status 1 and notifies the callback once.
                transactionStatus.setValue(1);
                transactionStatusCallback.statusCb(transactionStatus,
                        this.callbackObject);
                break;
            case PARTIAL_SUCCESS:
                // Partial success first raises a site-state event with value 3, then, having no
                // break, falls into the failure case and is reported with status 2.
                PnmEventDistributor.generateEvent(new OperationStatusEvent(
                        taskGroupId, 3),
                        SiteStateMgrFactory.getSiteStateMgr(taskGroupId));
            case COMPLETED_FAILURE:
                this.transactionStatus.setValue(2);
                transactionStatusCallback.statusCb(transactionStatus,
                        this.callbackObject);
                break;
            // Any other task state leaves the status untouched.
            default:
                break;
        }
    }

    /**
     * returns the reason for failure, if transaction fails
     *
     * @return the failure reason
     */
    @Override
    public String getFailureCause() {
        String cause = "";
        String lineSep = System.getProperty("line.separator");
        // subSystem stays null if execute never reached the transfer branch, so the result is then
        // an empty string.
        if (subSystem != null) {
            Enumeration<String> failureCauses = subSystem.getFailureCauses();
            while (failureCauses.hasMoreElements()) {
                String failureCause = failureCauses.nextElement();
                // Each cause is followed by the platform line separator; for example, causes "a"
                // and "b" on Unix give "a\nb\n".
                cause = cause.concat(failureCause + lineSep);
            }
        }
        return cause;
    }

}
