package swdl.Callbacks;

import swdl.Util.StatusType;

/**
 * Receives the final status of a transaction that ends after its execute has returned.
 */
public interface StatusCbIF {

    void statusCb(StatusType status, Object callbackObject);
}
