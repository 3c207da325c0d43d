package swdl.SubsystemValidation;

/**
 * One SNMP answer received by a SubsystemValidationWorker, waiting for an observer to handle it.
 */
public class SubsystemValidationRequest {

    // values of the answer, in the order of the OIDs asked for
    private final String[] colVals;
    // id of the request that was answered
    private final int requestId;

    public SubsystemValidationRequest(String[] colNames, String[] colVals, int requestId) {
        this.colVals = colVals;
        this.requestId = requestId;
    }

    public String[] getColVals() {
        return colVals;
    }

    public int getRequestId() {
        return requestId;
    }
}
