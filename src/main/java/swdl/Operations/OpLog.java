/*
 * Sends each message to the info log prefixed with the job's operation id and the transaction's
 * simple class name, like [operation 7][DoTransfer].
 */
package swdl.Operations;

import swdl.Transactions.Transaction;
import swdl.Util.SwdlLogger;

/**
 * The log of a job's transactions.
 */
public class OpLog {
    private static final String FILE = "OpLog.java";

    public void log(Job job, Transaction transaction, String message) {
        SwdlLogger.info(FILE, "[operation " + job.getOperationId() + "]["
                + transaction.getClass().getSimpleName() + "] " + message);
    }
}
