package swdl.Bridge.events;

import java.util.EventObject;

/**
 * Tells the SiteStateMgr of an operation the site's state: 1 transfer begun, 3 partial success.
 */
public class OperationStatusEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final int status;

    public OperationStatusEvent(int operationId, int status) {
        super(operationId);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
