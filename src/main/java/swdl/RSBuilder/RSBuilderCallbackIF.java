package swdl.RSBuilder;

import swdl.Bridge.request.RequestStatus;

/**
 * Implemented by whoever asks a builder for a subsystem: the builder reports the outcome of its
 * build once through this interface.
 */
public interface RSBuilderCallbackIF {

    /**
     * @param status outcome of the build (SUCCESSFUL, FAILED, UNCONFIGURED, ALREADY_CONNECTED)
     * @param requestId the id the builder was created with (the operation id)
     */
    void buildComplete(RequestStatus status, int requestId);
}
