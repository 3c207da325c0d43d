package swdl.SystemComponents;

/**
 * Why a device's API job failed, as the device gave it.
 */
public abstract class ReasonCode {
    private final String cause;
    private String reasonErrorText;

    protected ReasonCode(String cause) {
        this.cause = cause;
    }

    /**
     * Turns the device's cause into the text shown to the user.
     */
    public void processReasonCode() {
        reasonErrorText = (cause == null || cause.trim().isEmpty()) ? null : " Cause: " + cause.trim() + ".";
    }

    /**
     * @return the text after processReasonCode(), null without a cause
     */
    public String getReasonErrorText() {
        return reasonErrorText;
    }
}
