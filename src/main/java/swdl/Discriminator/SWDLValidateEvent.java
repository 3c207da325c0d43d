package swdl.Discriminator;

/**
 * A step of a site's validation: "Initialize" carries the SubsystemValidationInfo, "Update" the
 * SubsystemValidationStatus of one device and "Update Complete" nothing.
 */
public class SWDLValidateEvent {
    private final Object info;
    private final String eventType;
    private final Integer operationId;

    public SWDLValidateEvent(Object info, String eventType, Integer operationId) {
        this.info = info;
        this.eventType = eventType;
        this.operationId = operationId;
    }

    public Object getInfo() {
        return info;
    }

    public String getEventType() {
        return eventType;
    }

    public Integer getOperationId() {
        return operationId;
    }
}
