package swdl.SystemComponents;

/**
 * A device did not answer or answered wrongly, during the operation with the task group id.
 */
public class DeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceException(String message, int taskGroupId) {
        super(message + " (operation " + taskGroupId + ")");
    }
}
