package swdl.Gui.Summary;

/**
 * The Start Operation button of a site was enabled or disabled.
 */
public class UpdateStartOperationButtonState extends SummaryEvent {
    private final Boolean enabled;

    public UpdateStartOperationButtonState(String systemIdentificator, Boolean enabled) {
        super(systemIdentificator);
        this.enabled = enabled;
    }

    @Override
    int getColumn() {
        return SummaryAdapter.COLUMN_START_OPERATION;
    }

    @Override
    Object getValue() {
        return enabled ? "Enabled" : "Disabled";
    }
}
