package swdl.SubsystemValidation;

import swdl.SubsystemValidation.column.Column;
import swdl.Util.SwdlLogger;

/**
 * Thread that takes the SNMP answers of its SubsystemValidationWorker, finds the value of every
 * column for the answering device through the column handlers and reports the device's status
 * back to the worker.
 */
public class SubValWorkerObserver extends Thread {

    private static final String FILE = "SubValWorkerObserver.java";

    // longest wait for a notify from the worker before looking for a request again
    private static final long WAIT_TIME = 500;

    private final SubsystemValidationWorker worker;

    // number of the worker, for the log
    private final int workerNum;

    private volatile boolean stopped = false;

    public SubValWorkerObserver(SubsystemValidationWorker worker, int workerNum) {
        this.worker = worker;
        this.workerNum = workerNum;
    }

    /**
     * Ends the thread once it has no more request to handle; an interrupt (cancel connect) ends it
     * too.
     */
    public void stopObserver() {
        stopped = true;
    }

    @Override
    public void run() {
        SwdlLogger.debug(FILE, getName() + " started for worker (" + workerNum + ")");
        while (!stopped) {
            SubsystemValidationRequest request = worker.getRequest(getName());
            if (request != null) {
                handleRequest(request);
            } else {
                synchronized (this) {
                    try {
                        if (!stopped) {
                            wait(WAIT_TIME);
                        }
                    } catch (InterruptedException e) {
                        SwdlLogger.warn(FILE, getName() + " interrupted, stopping");
                        stopped = true;
                    }
                }
            }
        }
        SwdlLogger.debug(FILE, getName() + " of worker (" + workerNum + ") stopped");
    }

    /**
     * Fills every column of the worker for the device that answered. A handler that fills several
     * columns at once (the versions) is asked only once.
     */
    private void handleRequest(SubsystemValidationRequest request) {
        DeviceToContact device = worker.getDeviceToContact(request.getRequestId());
        if (device == null) {
            SwdlLogger.warn(FILE, "No device for request " + request.getRequestId() + " of worker (" + workerNum + ")");
            return;
        }
        SubsystemValidationStatus status = new SubsystemValidationStatus(device.retrieveID());
        status.put(Column.IP_ADDRESS, device.retrieveIP());
        for (Object colName : worker.getColNames()) {
            Column column = (Column) colName;
            if (!status.containsColumn(column)) {
                try {
                    status.putAll(column.getColumnHandler().findValueForColumn(device, request.getColVals()));
                } catch (RuntimeException e) {
                    SwdlLogger.error(FILE, "Finding " + column + " of " + device + " failed: " + e);
                }
            }
        }
        SwdlLogger.info(FILE, getName() + " reports " + status);
        worker.updateWorker(status, request.getRequestId());
    }
}
