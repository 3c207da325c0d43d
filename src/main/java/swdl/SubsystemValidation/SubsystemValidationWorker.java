package swdl.SubsystemValidation;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.column.Column;
import swdl.TreeTableGUI.ValidateRules;
import swdl.TreeTableGUI.ValidateRulesIF;
import swdl.Util.SwdlLogger;

/**
 * Thread that checks the validation of devices. It sends an asynchronous SNMP request for each device and hands the
 * responses to its observers.
 */
public class SubsystemValidationWorker extends Thread implements PnmSnmpIF {

    static final Integer NMAVERTYPE_FILESET = 6;

    static final Integer NMAVERLOCATIONID_RAM = 1;

    static final Integer NMAVEROPSTATUS_INUSE = 3;

    static final Integer NMAVEROPSTATUS_PRESENT = 2;

    static final Integer NMAVEROPSTATUS_TRANSFERED = 4;

    protected SubsystemManagerCallbackIF caller;

    private final static String FILE = "SubsystemValidationWorker.java";

    private String workerID;

    private DeviceCollection deviceCollection;

    /**
     * Maps each outstanding async request ID to its device. An entry is removed once that device's
     * status has gone through updateWorker, so an empty map after all sends means the worker is
     * done.
     */
    private Hashtable<Integer, DeviceToContact> devicesForLookup;

    // The list of columns to retrieve information on
    private Vector<Column> colNames;

    // Boolean value if the thread will end
    private boolean endThread = false;

    // Array to store requests from PnmSnmpIF.
    private ArrayList<SubsystemValidationRequest> requestList = new ArrayList<SubsystemValidationRequest>();

    // Vector to store the SubValWorkerObservers
    private Vector<SubValWorkerObserver> observers = new Vector<SubValWorkerObserver>();

    // Integer for the num of observers
    private static final int NUM_OF_OBSERVERS = 2;

    // boolean check for no more request
    private boolean allCallsSend = false;

    /**
     * Shared by all workers so each gets a distinct number; incrementAndGet makes the first worker
     * number 1.
     */
    static private AtomicInteger numCounter = new AtomicInteger(0);

    /** int global to keep track of the worker's number */
    public int num = 0;

    /**
     * Method to start a Subsystem worker thread
     * 
     * @param workerID
     *            - The ID of the worker
     * @param deviceCollection
     *            - The deviceCollection to be checking
     * @param colNames
     *            - Enum of column names
     * @param caller
     *            - The manager of this worker
     * @return - the started worker, or null if it could not be started
     */
    static public SubsystemValidationWorker startWorker(String workerID, DeviceCollection deviceCollection, Enumeration<Column> colNames,
            SubsystemManagerCallbackIF caller) {
        try {
            // The number is drawn before construction, so a worker whose constructor throws still
            // uses up a number.
            SubsystemValidationWorker newWorker = new SubsystemValidationWorker(workerID, numCounter.incrementAndGet(), deviceCollection,
                    colNames, caller);
            if (newWorker != null) {
                newWorker.start();
            }

            return newWorker;
        } catch (Exception e) {
            // Any exception from the constructor, including observer creation and registration,
            // ends up here, and the caller gets null instead of a worker.
            SwdlLogger.warn(FILE, "ERROR starting thread for Subsystem Validation Worker with worker ID " + workerID
                    + ". Exception returned - " + e + "\n");
            return null;
        }
    }

    /**
     * Default constructor
     */
    protected SubsystemValidationWorker() {
        SwdlLogger.warn(FILE, "In default constructor SubsiteCheckWorker. Default constructor shouldn't be called." + "\n");
        setName("SubsystemValidationWorker" + "-" + this.getName()); //$NON-NLS-1$
    }

    /**
     * Contructor for a Subsystem Worker.
     * 
     * @param workerID
     *            - The ID of the worker
     * @param numArg
     *            - the worker's number (id)
     * @param deviceCollection
     *            - the deviceCollection to be checked
     * @param colNames
     *            - Enum of column names
     * @param caller
     *            - the manager of this worker
     */
    protected SubsystemValidationWorker(String workerID, int numArg, DeviceCollection deviceCollection, Enumeration<Column> colNames,
            SubsystemManagerCallbackIF caller) {
        SwdlLogger.debug(FILE, "SubsystemValidationWorker: Constructor called with workerId of " + workerID + " and number: (" + numArg
                + ")");
        this.colNames = new Vector<Column>();
        this.setWorkerID(workerID);
        num = numArg;
        this.caller = caller;
        this.deviceCollection = deviceCollection;
        // The enumeration is consumed here and copied, so the worker keeps its own column list.
        while (colNames.hasMoreElements()) {
            this.colNames.add(colNames.nextElement());
        }
        devicesForLookup = new Hashtable<Integer, DeviceToContact>();
        // Must follow the assignments of num and deviceCollection: the observers receive num, and
        // registration reads the devices. Starting the observers here means they are already
        // waiting when the first response arrives.
        createObservers();
        setName("SubsystemValidationWorker" + "-" + this.getName()); //$NON-NLS-1$
    }

    /**
     * Run method for this worker. Sends an async request for information for each device in the deviceCollection (and stores a reference to
     * it). Information to be retrieved is based on the colNames field.
     */
    public synchronized void run() {
        // Synchronized like requestComplete, requestFail and updateWorker, so a response that
        // arrives early blocks until every request is sent and devicesForLookup is fully filled.
        try {
            // Only the device and VLAN columns add OIDs. They are added in colNames order, and the
            // array is empty if neither column is present.
            Vector<String> oids = new Vector<String>();
            Enumeration<Column> enu = colNames.elements();
            while (enu.hasMoreElements()) {
                Column col = enu.nextElement();
                if (col.equals(Column.VALIDATION_DEVICE_CHECK)) {
                    oids.add(".1.3.6.1.2.1.1.2.0");
                }
                if (col.equals(Column.VALIDATION_VLAN_CHECK)) {
                    oids.add(".1.3.6.1.4.1.161.3.5.6.4.0");
                }
            }

            String[] myOids = new String[oids.size()];
            for (int i = 0; i < oids.size(); i++) {
                myOids[i] = oids.get(i);
            }

            // Iterate through all the device
            Enumeration<DeviceToContact> deviceEnum = deviceCollection.retrieveDevices();
            int reqID;

            // Clear devicesForLookup from previous runs
            devicesForLookup.clear();

            while (deviceEnum.hasMoreElements()) {
                DeviceToContact curDev = deviceEnum.nextElement();
                // A device without an IP is reported as failed at once and never enters
                // devicesForLookup, so it cannot hold back completion.
                if (curDev.retrieveIP() == null) {
                    SwdlLogger.warn(FILE, "SubsystemValidationWorker: IP for device " + curDev.getdisplayName()
                            + " is null. Failure reported");
                    sendDeviceFailStatus(curDev, " - No IP found");
                    continue;
                }

                // The reply comes back on this object through requestComplete or requestFail,
                // carrying the returned ID.
                reqID = PnmSnmp.snmpAsyncGet(curDev.retrieveIP(), myOids, (byte) 0xa0, this);
                SwdlLogger.info(FILE, "SubsystemValidationWorker: PnmSnmp async request returned " + reqID);

                // -1 means no request was issued, so the device is reported at once and not
                // tracked.
                if (reqID == -1) {
                    // report the failure through the caller (caller.updateWorkerInfo())
                    SwdlLogger.warn(FILE, "SubsystemValidationWorker: PnmSnmp async request failed");
                    sendDeviceFailStatus(curDev, ValidateRules.COMMUNICATE_FAIL);
                } else {
                    devicesForLookup.put(reqID, curDev);
                }
            }

            // Set only after every request is issued, so updateWorker cannot declare completion
            // while requests are still being sent.
            allCallsSend = true;

            // With nothing outstanding no callback will ever arrive, so completion has to be
            // reported here.
            if (devicesForLookup.isEmpty()) {
                SwdlLogger
                        .debug(FILE,
                                "SubsystemValidationWorker: No valid IP requests issued for Subsystem Validation worker - " + workerID);
                caller.workerComplete(workerID);
                endThread = true;
                // No response will come to stop the observers, so they are stopped here.
                stopObservers();
            }
            else {
                 SwdlLogger.debug(FILE, "devicesForLookup map contains: " + devicesForLookup.size());
            }
        } catch (Exception e) {
            SwdlLogger.warn(FILE, "SubsystemValidationWorker: run - Caught an InterruptedException - " + e);
            endThread = true;
            return;
        }
    }

    /**
     * Fills every status column so the row is complete. The call goes straight to the caller, not
     * through updateWorker, because the device was never added to devicesForLookup.
     */
    private void sendDeviceFailStatus(DeviceToContact device, String requestStatus) {
            SubsystemValidationStatus status = new SubsystemValidationStatus(device.retrieveID());
            status.put(Column.IP_ADDRESS, device.retrieveIP());
            status.put(Column.VALIDATION_DEVICE_CHECK, requestStatus);
            status.put(Column.VALIDATION_VLAN_CHECK, ValidateRulesIF.VLAN_FAIL);
            status.put(Column.VALIDATION_RUNNING_VERSION, "Not Available");
            status.put(Column.VALIDATION_BANK1_VERSION, "Not Available");
            status.put(Column.VALIDATION_BANK2_VERSION, "Not Available");
            status.put(Column.VALIDATION_TRANSFER_MODE, "Not Available");
            status.put(Column.VALIDATION_SECURITY_LEVEL, "Not Available");
            caller.updateWorkerInfo(workerID, status);
    }
	
    /**
     * * Method required by PnmSnmpIF. Note: Column=oid, Value=value * and requestID is the same ID used when this was called.
     * 
     * @param colNames
     *            - string array of column names (OIDs)
     * @param colVals
     *            - string array co column values
     * @param requestID
     *            - the requestId (which will match the reqId that was sent)
     */
    public synchronized void requestComplete(String[] colNames, String[] colVals, int requestID) {

        DeviceToContact dev;
        SubsystemValidationRequest request;

        SwdlLogger.debug(FILE, "SubsystemValidationWorker: Received a requestComplete with requestId " + requestID);
        // Look up the DeviceToContact in the devicesForLookup that is associated
        // with this reqId

        dev = devicesForLookup.get(requestID);

        // Responses with an untracked ID are dropped, for example one already reported or one from
        // a previous run.
        if (dev == null) {
            SwdlLogger.warn(FILE, "SubsystemValidationWorker: RequestID " + requestID + " not found in Hashtable!\n");
            return;
        }

        SwdlLogger.info(FILE, "SubsystemValidationWorker: requestCOMPLETE - reqId: " + requestID + ", ip: " + dev.retrieveIP()
                + " worker number: (" + num + ")");

        // The response is queued for the observer threads, which take it through getRequest. The
        // device stays in devicesForLookup until updateWorker removes it, so observers can still
        // look it up.
        request = new SubsystemValidationRequest(colNames, colVals, requestID);

        // Add the request class to the requestList
        requestList.add(request);

        // Notify all the observers
        for (int i = 0; i < NUM_OF_OBSERVERS; i++) {
            SubValWorkerObserver tempObs = observers.elementAt(i);
            synchronized (tempObs) {
                try {
                    tempObs.notify();
                } catch (Exception e) {
                    SwdlLogger.error(FILE, "Exception: " + e);
                }
            }
        }
    }

    /**
     * Method required by PnmSnmpIF.
     * 
     * @param failedCode
     *            - the failure code
     * @param requestId
     *            - the request ID
     */
    public synchronized void requestFail(int failedCode, int requestId) {
        SwdlLogger
                .warn(FILE, "SubsystemValidationWorker: Recieved a requestFail with requestId " + requestId + " with a failId of " + failedCode);

        // For our case, the requestID has to equal the reqId
        DeviceToContact device = devicesForLookup.get(requestId);

        if (device == null) {
            SwdlLogger.warn(FILE, "SubsystemValidationWorker: requestId " + requestId + " not found in the device table");
            return;
        }

        // Same failure row as sendDeviceFailStatus, but routed through updateWorker so the request
        // is removed and completion is checked.
        SubsystemValidationStatus status = new SubsystemValidationStatus(device.retrieveID());
        status.put(Column.IP_ADDRESS, device.retrieveIP());
        status.put(Column.VALIDATION_DEVICE_CHECK, ValidateRulesIF.COMMUNICATE_FAIL);
        status.put(Column.VALIDATION_VLAN_CHECK, ValidateRulesIF.VLAN_FAIL);
        status.put(Column.VALIDATION_RUNNING_VERSION, "Not Available");
        status.put(Column.VALIDATION_BANK1_VERSION, "Not Available");
        status.put(Column.VALIDATION_BANK2_VERSION, "Not Available");
        status.put(Column.VALIDATION_TRANSFER_MODE, "Not Available");
        status.put(Column.VALIDATION_SECURITY_LEVEL, "Not Available");

        this.updateWorker(status, requestId);
    }

    /**
     * Creates the observers. How many to create is based on NUM_OF_OBSERVERS
     */
    private void createObservers() {
        SwdlLogger.debug(FILE, "Create " + NUM_OF_OBSERVERS + " Observers.");
        Enumeration<DeviceToContact> devices = null;
        // Create Observers. How many is based on NUM_OF_OBSERVERS
        for (int i = 0; i < NUM_OF_OBSERVERS; i++) {
            SubValWorkerObserver obs = new SubValWorkerObserver(this, num);
            observers.add(obs);
            obs.setName("SubValWorkerObserver" + "-" + obs.getName());
            obs.start();
            // Register the observer with the multisite adapter of the
            // first device's IP; devices without an IP have no operation
            devices = deviceCollection.retrieveDevices();
            Integer operationId = null;
            while (operationId == null && devices.hasMoreElements()) {
                String currIP = devices.nextElement().retrieveIP();
                operationId = SiteStateDB.getInstance().getOperationId(currIP);
            }
            if (operationId != null) {
                MultisiteAdapterFactory.getMultiSiteAdapter(operationId).addConnectThread(obs);
            }
        }
    }

    /**
     * Returns the top element out of requestList
     * 
     * @param observerName
     *            - Name of the observer
     * @return - an object of SubsystemValidationRequest
     */
    public synchronized SubsystemValidationRequest getRequest(String observerName) {

        SubsystemValidationRequest request = null;

        SwdlLogger.debug(FILE, "getRequest from worker: (" + num + ") invoked by observer: " + observerName);
        if (!requestList.isEmpty()) {
            // Take the top of the list
            try {
                request = requestList.remove(0);
            } catch (IndexOutOfBoundsException e) {
                SwdlLogger.error(FILE, "getRequest - Exception: " + e);
            }
        } else {
            SwdlLogger.debug(FILE, "Empty requestList");
        }
        return request;
    }

    /**
     * Returns the DeviceToContact associated with the given requestId
     * 
     * @param requestId
     *            - The requestId
     * @return - The DeviceToContact
     */
    public DeviceToContact getDeviceToContact(int requestId) {
        // Returns null for an unknown ID or for a request already finished through updateWorker.
        return devicesForLookup.get(requestId);
    }

    /**
     * Returns the vector of column names to check
     * 
     * @return - the vector of column names (colNames)
     */
    public Vector getColNames() {
        return colNames;
    }

    /**
     * Calls the updateWorkerInfo method in the caller with the given information. Completes the worker and stops the observers when all
     * the information has been sent for this worker.
     * 
     * @param information
     *            - the SubsystemValidationStatus
     * @param requestId
     *            - the requestId
     */
    public synchronized void updateWorker(SubsystemValidationStatus information, int requestId) {
        // The caller gets the status before the entry is removed. Completion is checked only after
        // removal and only once allCallsSend is set.
        caller.updateWorkerInfo(workerID, information);
        devicesForLookup.remove(Integer.valueOf(requestId));
        if (allCallsSend && devicesForLookup.isEmpty()) {
            caller.workerComplete(workerID);
            endThread = true;
            stopObservers();
        }
    }

    /**
     * Stops the observers once this worker has nothing more to hand them.
     */
    private void stopObservers() {
        // Notify all of the observers
        for (int i = 0; i < NUM_OF_OBSERVERS; i++) {
            SubValWorkerObserver tempObs = observers.elementAt(i);
            synchronized (tempObs) {
                try {
                    // The stop flag is set before notify so a woken observer sees it.
                    tempObs.stopObserver();
                    tempObs.notify();
                } catch (Exception e) {
                    SwdlLogger.error(FILE, "Exception: " + e);
                }
            }
        }
    }

    /**
     * Handles any traps received - will not do anything with traps so should not be recieved
     * 
     */
    public void receiveTrap(SnmpPDU pdu) {
        // This worker only handles requests, not traps
        SwdlLogger.warn(FILE, "SubsystemValidationWorker: In method receiveTrap. Instances of SubsystemValidationWorker should not receive traps.");
    }

    /**
     * Sets endThread to true.
     */
    public void abortWorker() {
        endThread = true;
    }

    /**
     * Returns the workerID
     * 
     * @return - The workerID
     */
    public String getWorkerID() {
        return workerID;
    }

    /**
     * Sets the workerID
     * 
     * @param workerID
     *            - The workerID
     */
    private void setWorkerID(String workerID) {
        this.workerID = workerID;
    }

}
