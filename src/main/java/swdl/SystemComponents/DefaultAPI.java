package swdl.SystemComponents;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import pnm.util.PnmSnmp;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.StateMachine.TransferInstallStateContext;
import swdl.Swdl;
import swdl.Util.SwdlLogger;

/**
 * The software-download API of a device agent. Each API method writes the agent's operation
 * objects (depot, version, row, VLAN, then the command), follows the command's status until it
 * ends on its own thread, and reports the end to the device's apiStateChange, which runs the next
 * method. A transfer reports its progress on the way and is cancelled on the device when the
 * operation is cancelled.
 * <pre>
 * transfer:        transferAPI (with the software license key file where the agent supports it)
 * install:         checkVersionAPI, prepToInstallAPI, goAPI [, finishAPI]
 * finish only:     finishAPI
 * VLAN move:       vlanItAPI; a LAN's geo-redundant site controller during an install:
 *                  prepToVlanAPI (it reports that it will reset), goAPI
 * </pre>
 */
public class DefaultAPI implements ApiDeviceIF {
    private final String FILE = this.getClass().getSimpleName() + ".java";

    // The agent's operation objects under nmaSwdl
    private static final String NMA_SWDL_VLAN = ".1.3.6.1.4.1.161.3.5.6.4.0";
    private static final String NMA_SWDL_OP_DEPOT_IP = ".1.3.6.1.4.1.161.3.5.6.20.0";
    private static final String NMA_SWDL_OP_DEPOT_PORT = ".1.3.6.1.4.1.161.3.5.6.21.0";
    private static final String NMA_SWDL_OP_DEPOT_PATH = ".1.3.6.1.4.1.161.3.5.6.22.0";
    private static final String NMA_SWDL_OP_USER_NAME = ".1.3.6.1.4.1.161.3.5.6.23.0";
    private static final String NMA_SWDL_OP_PASSWORD = ".1.3.6.1.4.1.161.3.5.6.24.0";
    private static final String NMA_SWDL_OP_VERSION = ".1.3.6.1.4.1.161.3.5.6.25.0";
    private static final String NMA_SWDL_OP_VER_INDEX = ".1.3.6.1.4.1.161.3.5.6.26.0";
    private static final String NMA_SWDL_OP_OBJECT_ID = ".1.3.6.1.4.1.161.3.5.6.27.0";
    private static final String NMA_SWDL_OP_FILE_SET_TYPE = ".1.3.6.1.4.1.161.3.5.6.28.0";
    private static final String NMA_SWDL_OP_NEW_VLAN = ".1.3.6.1.4.1.161.3.5.6.29.0";
    private static final String NMA_SWDL_OP_COMMAND = ".1.3.6.1.4.1.161.3.5.6.30.0";
    private static final String NMA_SWDL_OP_STATUS = ".1.3.6.1.4.1.161.3.5.6.31.0";
    private static final String NMA_SWDL_OP_PERCENT = ".1.3.6.1.4.1.161.3.5.6.32.0";
    private static final String NMA_SWDL_OP_CAUSE = ".1.3.6.1.4.1.161.3.5.6.33.0";
    private static final String NMA_SWDL_OP_RESULT_INDEX = ".1.3.6.1.4.1.161.3.5.6.34.0";
    private static final String NMA_SWDL_OP_SLK_PATH = ".1.3.6.1.4.1.161.3.5.6.35.0";
    private static final String NMA_SWDL_OP_SLK_PORT = ".1.3.6.1.4.1.161.3.5.6.36.0";
    private static final String NMA_VER_STRING = ".1.3.6.1.4.1.161.3.5.1.5.1.3.";    // nmaVerString column

    // opCommand values
    private static final int COMMAND_TRANSFER = 1;
    private static final int COMMAND_INSTALL = 2;
    private static final int COMMAND_MOVE_TO_VLAN = 3;
    private static final int COMMAND_FINISH = 4;
    private static final int COMMAND_CANCEL = 5;
    // opStatus values
    private static final int STATUS_IN_PROGRESS = 1;
    private static final int STATUS_SUCCEEDED = 2;
    private static final int STATUS_CANCELLED = 4;

    private static final byte INTEGER = 2;
    private static final byte STRING = 4;
    private static final byte OID = 6;
    private static final long POLL_MILLIS = 100;

    private static final String GEO_REDUNDANT_RESET = "GeoRedundant Site Controller will just reset";

    protected ApiParameters params;
    private final Deque<String> methods = new ArrayDeque<>();
    private int taskType;
    /** The command that goAPI sends. */
    private int pendingCommand;

    @Override
    public void setApiParameters(ApiParameters apiParameters) {
        this.params = apiParameters;
    }

    @Override
    public String getFirstTransferMethod() {
        return startJob(1, "transferAPI");
    }

    @Override
    public String getFirstInstallMethod() {
        return params.isPerformFinish()
                ? startJob(2, "checkVersionAPI", "prepToInstallAPI", "goAPI", "finishAPI")
                : startJob(2, "checkVersionAPI", "prepToInstallAPI", "goAPI");
    }

    /**
     * @param changeVlanOnly true when only the VLAN changes, false for the move that ends an install
     */
    @Override
    public String getFirstVlanItMethod(boolean changeVlanOnly) {
        IPDevice device = params.getIpDevice();
        boolean isGeoRedundantSC = device.getLan() != null && device.getLan().getGeoRedundantSC() == device;
        if (!changeVlanOnly) {
            // the move that ends an install joins the LAN's proxy, which keeps its VLAN through its finish
            IPDevice proxy = (IPDevice) TransferInstallStateContext.findProxy(device.getLan());
            params.setNewVlan(vlanOf(proxy.getIpAddressNoDNS()));
        }
        return (!changeVlanOnly && isGeoRedundantSC) ? startJob(7, "prepToVlanAPI", "goAPI") : startJob(7, "vlanItAPI");
    }

    @Override
    public String getFirstFinishOnlyMethod() {
        return startJob(11, "finishAPI");
    }

    @Override
    public String getNextAPIMethod() {
        synchronized (methods) {
            return methods.poll();
        }
    }

    protected String startJob(int taskType, String... jobMethods) {
        this.taskType = taskType;
        synchronized (methods) {
            methods.clear();
            methods.addAll(Arrays.asList(jobMethods).subList(1, jobMethods.length));
        }
        return jobMethods[0];
    }

    /**
     * Fetches the software from the depot into a version-table row of the device.
     */
    public void transferAPI() {
        if (params.getTransferProtocol() == 99) {
            inBackground("transferAPI", () -> failure("transferAPI", 0,
                    new GeneralApiFailure("The device has no file transfer protocol enabled")));
            return;
        }
        String password = (params.getDepotKeyPair() == null) ? "" : new String(params.getDepotKeyPair(), StandardCharsets.ISO_8859_1);
        String user = (params.getSftpUserName() == null) ? "" : params.getSftpUserName();
        // the software license key file comes from the same depot, where the agent supports it
        int count = (params.isSupportSLK() && params.getSlkdepotPath() != null) ? 10 : 8;
        runCommand("transferAPI", Arrays.copyOf(new String[]{NMA_SWDL_OP_DEPOT_IP, NMA_SWDL_OP_DEPOT_PORT,
                        NMA_SWDL_OP_DEPOT_PATH, NMA_SWDL_OP_USER_NAME, NMA_SWDL_OP_PASSWORD, NMA_SWDL_OP_VERSION,
                        NMA_SWDL_OP_OBJECT_ID, NMA_SWDL_OP_FILE_SET_TYPE, NMA_SWDL_OP_SLK_PATH, NMA_SWDL_OP_SLK_PORT}, count),
                Arrays.copyOf(new byte[]{STRING, INTEGER, STRING, STRING, STRING, STRING, OID, INTEGER, STRING, INTEGER}, count),
                Arrays.copyOf(new Object[]{params.getDepotIp(), params.getDepotPort(), params.getDepotPath(), user, password,
                        params.getVersion(), params.getDeviceTypeOid(), params.getFileSetType(), params.getSlkdepotPath(),
                        params.getSlkdepotPort()}, count),
                COMMAND_TRANSFER);
    }

    /**
     * Checks that the version-table row to install holds the version.
     */
    public void checkVersionAPI() {
        inBackground("checkVersionAPI", () -> {
            if (params.getVerIndex() < 0) {
                return failure("checkVersionAPI", 0, new GeneralApiFailure("No version-table row holds " + params.getVersion()));
            }
            String[] oids = {NMA_VER_STRING + params.getVerIndex()};
            Object[] results = new Object[1];
            int rc = PnmSnmp.snmpGet(params.getHost(), oids, results);
            if (rc != 0) {
                return failure("checkVersionAPI", 0, new GeneralApiFailure("Version-table row " + params.getVerIndex()
                        + " cannot be read (" + rc + ")"));
            }
            String version = Swdl.oct2Dis(results[0].toString());
            if (params.getVersion() != null && !params.getVersion().equals(version)) {
                return failure("checkVersionAPI", 0, new GeneralApiFailure("Version-table row " + params.getVerIndex()
                        + " holds " + version + ", not " + params.getVersion()));
            }
            return stepDone("checkVersionAPI", 0, -1, "Version " + version + " found in row " + params.getVerIndex());
        });
    }

    /**
     * Sets the version-table row to install; goAPI installs it.
     */
    public void prepToInstallAPI() {
        prepare("prepToInstallAPI", new String[]{NMA_SWDL_OP_VER_INDEX, NMA_SWDL_OP_VERSION},
                new byte[]{INTEGER, STRING}, new Object[]{params.getVerIndex(), params.getVersion()},
                COMMAND_INSTALL, "Ready to install " + params.getVersion());
    }

    /**
     * Sets the new VLAN of the geo-redundant site controller, which resets with goAPI.
     */
    public void prepToVlanAPI() {
        if (!hasNewVlan("prepToVlanAPI")) {
            return;
        }
        prepare("prepToVlanAPI", new String[]{NMA_SWDL_OP_NEW_VLAN}, new byte[]{INTEGER},
                new Object[]{params.getNewVlan()}, COMMAND_MOVE_TO_VLAN, GEO_REDUNDANT_RESET);
    }

    /**
     * Sends the command prepared before and follows it to its end.
     */
    public void goAPI() {
        runCommand("goAPI", new String[0], new byte[0], new Object[0], pendingCommand);
    }

    /**
     * Moves the device to its new VLAN.
     */
    public void vlanItAPI() {
        if (hasNewVlan("vlanItAPI")) {
            runCommand("vlanItAPI", new String[]{NMA_SWDL_OP_NEW_VLAN}, new byte[]{INTEGER},
                    new Object[]{params.getNewVlan()}, COMMAND_MOVE_TO_VLAN);
        }
    }

    /**
     * Ends the install on the device.
     */
    public void finishAPI() {
        runCommand("finishAPI", new String[0], new byte[0], new Object[0], COMMAND_FINISH);
    }

    /**
     * The device's new VLAN; when the device's VLAN is not known yet, it is read from the device
     * first. A job whose new VLAN stays unknown fails.
     */
    private boolean hasNewVlan(String apiString) {
        if (params.getNewVlan() < 0) {
            int vlan = vlanOf(params.getHost());
            if (vlan >= 0) {
                params.getIpDevice().setVirtualLan(vlan);
                params.setVlan(vlan);
                params.setNewVlan(params.getIpDevice().getNewVirtualLan());
            }
        }
        if (params.getNewVlan() < 0) {
            inBackground(apiString, () -> failure(apiString, 0, new GeneralApiFailure("The device's VLAN is not known")));
            return false;
        }
        return true;
    }

    /**
     * @return the VLAN that the device at the address reports, -1 when it cannot be read
     */
    private int vlanOf(String host) {
        Object[] vlan = new Object[1];
        if (PnmSnmp.snmpGet(host, new String[]{NMA_SWDL_VLAN}, vlan) == 0) {
            try {
                return Integer.parseInt(vlan[0].toString().trim());
            } catch (NumberFormatException e) {
                SwdlLogger.warn(FILE, "VLAN of " + host + " is not a number: " + vlan[0]);
            }
        }
        return -1;
    }

    private void prepare(String apiString, String[] oids, byte[] types, Object[] values, int command, String msg) {
        inBackground(apiString, () -> {
            int rc = PnmSnmp.snmpSet(params.getHost(), oids, types, values);
            if (rc != 0) {
                return failure(apiString, 0, new GeneralApiFailure("The device refused the parameters (" + rc + ")"));
            }
            pendingCommand = command;
            return stepDone(apiString, 0, -1, msg);
        });
    }

    /**
     * Writes the parameters and the command, then follows the command's status to its end.
     */
    private void runCommand(String apiString, String[] oids, byte[] types, Object[] values, int command) {
        String[] allOids = Arrays.copyOf(oids, oids.length + 1);
        byte[] allTypes = Arrays.copyOf(types, types.length + 1);
        Object[] allValues = Arrays.copyOf(values, values.length + 1);
        allOids[oids.length] = NMA_SWDL_OP_COMMAND;
        allTypes[types.length] = INTEGER;
        allValues[values.length] = command;
        inBackground(apiString, () -> {
            SwdlLogger.info(FILE, apiString + " command " + command + " on " + params);
            int rc = PnmSnmp.snmpSet(params.getHost(), allOids, allTypes, allValues);
            if (rc != 0) {
                return failure(apiString, 0, new GeneralApiFailure("The device refused command " + command + " (" + rc + ")"));
            }
            return follow(apiString, command);
        });
    }

    private ApiReport follow(String apiString, int command) throws InterruptedException {
        String[] oids = {NMA_SWDL_OP_STATUS, NMA_SWDL_OP_PERCENT, NMA_SWDL_OP_CAUSE, NMA_SWDL_OP_RESULT_INDEX};
        Object[] results = new Object[oids.length];
        long end = System.currentTimeMillis() + params.getTimeoutSeconds() * 1000L;
        int lastPercent = 0;
        boolean cancelSent = false;
        while (true) {
            int rc = PnmSnmp.snmpGet(params.getHost(), oids, results);
            if (rc != 0) {
                return failure(apiString, lastPercent, new GeneralApiFailure("The device does not answer (" + rc + ")"));
            }
            int status = (Integer) results[0];
            int percent = (Integer) results[1];
            if (status != STATUS_IN_PROGRESS) {
                String cause = Swdl.oct2Dis(results[2].toString());
                if (status == STATUS_SUCCEEDED) {
                    int row = (command == COMMAND_TRANSFER) ? (Integer) results[3] : -1;
                    if (command == COMMAND_MOVE_TO_VLAN) {
                        params.getIpDevice().setVirtualLan(params.getNewVlan());
                    }
                    return stepDone(apiString, 100, row, describe(command, row));
                } else if (status == STATUS_CANCELLED) {
                    synchronized (methods) {
                        methods.clear();
                    }
                    return new ApiReport(taskType, ApiReport.JOB_CANCELLED, status, apiString, -1, "Cancelled on the device", 100, null);
                }
                return failure(apiString, 100, new GeneralApiFailure(cause));
            }
            if (command == COMMAND_TRANSFER && percent != lastPercent) {
                ApiReport progress = new ApiReport(taskType, ApiReport.STEP_DONE, status, apiString, -1, "", percent, null);
                if (lastPercent == 0) {
                    params.getIpDevice().apiUpdateFirstProgress(progress);
                } else {
                    params.getIpDevice().apiUpdateProgress(progress);
                }
                lastPercent = percent;
            }
            if (command == COMMAND_TRANSFER && !cancelSent && isOperationCancelled()
                    && IPDevice.supportCancel(params.getHost())) {
                SwdlLogger.info(FILE, "Cancelling the transfer on " + params.getHost());
                cancelSent = PnmSnmp.snmpSet(params.getHost(), new String[]{NMA_SWDL_OP_COMMAND}, new byte[]{INTEGER},
                        new Object[]{COMMAND_CANCEL}) == 0;
            }
            if (System.currentTimeMillis() > end) {
                return failure(apiString, lastPercent, new GeneralApiFailure("No end of command " + command + " within "
                        + params.getTimeoutSeconds() + " s"));
            }
            Thread.sleep(POLL_MILLIS);
        }
    }

    private String describe(int command, int row) {
        switch (command) {
            case COMMAND_TRANSFER:
                return "Software " + params.getVersion() + " transferred to version-table row " + row + ".";
            case COMMAND_INSTALL:
                return "Software " + params.getVersion() + " installed.";
            case COMMAND_MOVE_TO_VLAN:
                return "Moved to VLAN " + params.getNewVlan() + ".";
            default:
                return "Install finished.";
        }
    }

    private boolean isOperationCancelled() {
        Integer operationId = SiteStateDB.getInstance().getOperationId(params.getHost());
        MultisiteAdapter adapter = (operationId == null) ? null : MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        return adapter != null && adapter.isOperationCancelled();
    }

    /**
     * The end of a method that went well: the job is done when no method is left.
     */
    private ApiReport stepDone(String apiString, int percent, int row, String msg) {
        boolean last;
        synchronized (methods) {
            last = methods.isEmpty();
        }
        return new ApiReport(taskType, last ? ApiReport.JOB_DONE : ApiReport.STEP_DONE, STATUS_SUCCEEDED, apiString,
                row, msg, last ? 100 : percent, null);
    }

    /**
     * The end of a method that failed: the rest of the job is dropped.
     */
    private ApiReport failure(String apiString, int percent, ReasonCode reason) {
        synchronized (methods) {
            methods.clear();
        }
        return new ApiReport(taskType, ApiReport.JOB_FAILED, 0, apiString, -1, "", percent, reason);
    }

    private interface Step {
        ApiReport run() throws InterruptedException;
    }

    /**
     * Runs the step on its own thread and reports its end to the device.
     */
    private void inBackground(String apiString, Step step) {
        IPDevice device = params.getIpDevice();
        Thread thread = new Thread(() -> {
            ApiReport report;
            try {
                report = step.run();
            } catch (InterruptedException e) {
                report = failure(apiString, 0, new GeneralApiFailure("Interrupted"));
            } catch (RuntimeException e) {
                SwdlLogger.error(FILE, apiString + " on " + params.getHost() + " failed: " + e);
                report = failure(apiString, 0, new GeneralApiFailure(e.toString()));
            }
            device.apiStateChange(report);
        }, "API-" + apiString + "-" + params.getHost());
        thread.setDaemon(true);
        thread.start();
    }
}
