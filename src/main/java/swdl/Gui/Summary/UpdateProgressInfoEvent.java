/*
 * Carries a site's progress text to SummaryAdapter.handleEvent, which puts it in the Progress
 * column of the site's row, adding the row if missing.
 */
package swdl.Gui.Summary;

/**
 * New progress text of a site's operation.
 */
public class UpdateProgressInfoEvent extends SummaryEvent {
    private final String progressInfo;

    public UpdateProgressInfoEvent(String systemIdentificator, String progressInfo) {
        super(systemIdentificator);
        this.progressInfo = progressInfo;
    }

    @Override
    int getColumn() {
        return SummaryAdapter.COLUMN_PROGRESS;
    }

    @Override
    Object getValue() {
        return progressInfo;
    }
}
