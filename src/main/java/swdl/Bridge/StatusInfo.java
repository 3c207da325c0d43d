package swdl.Bridge;

/**
 * Status code of a device request, with an optional text that explains it.
 */
public class StatusInfo {
    private int status = 0;
    private String statusString = "";

    public void setStatus(int status) {
        setStatus(status, "");
    }

    public void setStatus(int status, String statusString) {
        this.status = status;
        this.statusString = statusString;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The code followed by its text, if any.
     */
    public String getStatusString() {
        return statusString.isEmpty() ? String.valueOf(status) : status + " - " + statusString;
    }
}
