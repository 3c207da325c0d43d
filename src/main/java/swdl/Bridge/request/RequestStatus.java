package swdl.Bridge.request;

/**
 * Outcome of a request to build a site, as a builder reports it to its caller.
 */
public enum RequestStatus {
    SUCCESSFUL,
    FAILED,
    UNCONFIGURED,
    ALREADY_CONNECTED
}
