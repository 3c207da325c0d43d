/*
 * Carries a site's new operation type, as text, to SummaryAdapter.handleEvent, which writes it
 * into the Operation Type column of that site's row.
 */
package swdl.Gui.Summary;

/**
 * The operation type chosen for a site changed.
 */
public class ChangeOperationTypeEvent extends SummaryEvent {
    private final String operationType;

    public ChangeOperationTypeEvent(String systemIdentificator, String operationType) {
        super(systemIdentificator);
        this.operationType = operationType;
    }

    @Override
    int getColumn() {
        return SummaryAdapter.COLUMN_OPERATION_TYPE;
    }

    @Override
    Object getValue() {
        return operationType;
    }
}
