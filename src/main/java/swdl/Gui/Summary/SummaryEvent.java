package swdl.Gui.Summary;

/**
 * A change of one site's summary row; the site is named by its system identificator.
 */
public abstract class SummaryEvent {
    private final String systemIdentificator;

    protected SummaryEvent(String systemIdentificator) {
        this.systemIdentificator = systemIdentificator;
    }

    public String getSystemIdentificator() {
        return systemIdentificator;
    }

    /**
     * Index of the summary column that the event changes.
     */
    abstract int getColumn();

    abstract Object getValue();
}
