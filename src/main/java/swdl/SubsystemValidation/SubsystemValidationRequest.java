package swdl.SubsystemValidation;

/**
 * One SNMP answer received by a SubsystemValidationWorker, waiting for an observer to handle it.
 */
public class SubsystemValidationRequest {

    // OIDs of the answer
    private final String[] colNames;
    // values of the answer, in the order of colNames
    private final String[] colVals;
    // id of the request that was answered
    private final int requestId;

    public SubsystemValidationRequest(String[] colNames, String[] colVals, int requestId) {
        this.colNames = colNames;
        this.colVals = colVals;
        this.requestId = requestId;
    }

    public String[] getColNames() {
        return colNames;
    }

    public String[] getColVals() {
        return colVals;
    }

    public int getRequestId() {
        return requestId;
    }
}
