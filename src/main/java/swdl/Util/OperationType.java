package swdl.Util;

/**
 * The operations that can be started on a site, shown by their display names.
 */
public enum OperationType {
    TRANSFER("Transfer"),
    INSTALL("Install"),
    TRANSFER_INSTALL("Transfer and Install");

    private final String displayName;

    OperationType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return every operation type, in the order that the operation type list offers them
     */
    public static OperationType[] operations() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
