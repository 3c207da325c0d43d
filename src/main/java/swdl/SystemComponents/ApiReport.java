package swdl.SystemComponents;

/**
 * What a device's API method reports to the device: the job's task type and status, the method,
 * the device's operation status and percent, the version-table row a transfer wrote, a message,
 * and the reason of a failure.
 */
public class ApiReport {
    /** Task status of a method that ended with more methods to run. */
    public static final int STEP_DONE = 0;
    /** Task status of the last method of a job that ended well. */
    public static final int JOB_DONE = 2;
    public static final int JOB_FAILED = 3;
    public static final int JOB_CANCELLED = 5;

    private final int taskType;
    private final int taskStatus;
    private final int apiStatus;
    private final String apiString;
    private final int swLocation;
    private final String msg;
    private final Integer percentage;
    private final ReasonCode reasonCode;

    /**
     * @param taskType   1 transfer, 2 install, 7 VLAN move, 11 finish only
     * @param apiStatus  the device's operation status
     * @param swLocation the version-table row of the software, -1 when unknown
     * @param reasonCode why the job failed, null when it did not
     */
    public ApiReport(int taskType, int taskStatus, int apiStatus, String apiString, int swLocation, String msg,
                     int percentage, ReasonCode reasonCode) {
        this.taskType = taskType;
        this.taskStatus = taskStatus;
        this.apiStatus = apiStatus;
        this.apiString = apiString;
        this.swLocation = swLocation;
        this.msg = msg;
        this.percentage = percentage;
        this.reasonCode = reasonCode;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getApiStatus() {
        return apiStatus;
    }

    public String getApiString() {
        return apiString;
    }

    public int getSWLocation() {
        return swLocation;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public boolean getErrorFound() {
        return reasonCode != null;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }
}
