package swdl.RSBuilder;

import swdl.Bridge.request.RequestStatus;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.SwdlLogger;

/**
 * Builds the model of a subsystem (subsystem, LANs, channels, devices) and reports the outcome of
 * the build once to its caller.
 */
public abstract class RSBuilder {

    private final String FILE = this.getClass().getSimpleName() + ".java";

    /**
     * callback interface to the one who asked for the subsystem
     */
    private final RSBuilderCallbackIF builderCallback;

    /**
     * id of the request to build a subsystem, given back with the outcome
     */
    private final int requestId;

    protected RSBuilder(RSBuilderCallbackIF builderCallback, int requestId) {
        this.builderCallback = builderCallback;
        this.requestId = requestId;
    }

    /**
     * Builds the subsystem. The outcome is reported through the callback before this returns.
     * @return the id of the internal build request
     */
    public abstract int buildSubSystem(int zoneAddress, String subSystemName, SubSystemType subSystemType, SubsystemIdentifier ssId) throws RSBuilderException;

    /**
     * @return true if this builder builds a device of the given type recognized by its system description
     */
    public abstract boolean recognizeSysDecription(DeviceTypeConstantInformation constant);

    /**
     * Called with the answer of a request of the build.
     */
    public abstract void requestComplete(String[] attrColumns, String[] values, int requestId);

    /**
     * Called when a request of the build fails.
     */
    public abstract void requestFail(int statusCode, int requestId);

    /**
     * Reports the outcome of the build to the caller.
     */
    protected void buildRequestComplete(RequestStatus status) {
        SwdlLogger.info(FILE, "Build of request " + requestId + " completed with status " + status);
        if (builderCallback != null) {
            builderCallback.buildComplete(status, requestId);
        }
    }

    protected int getRequestId() {
        return requestId;
    }
}
