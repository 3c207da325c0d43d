package swdl.Gui.Summary;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The summary of all sites: one row per site (site, operation type, Start Operation button state,
 * progress), filled from the events that the site panels and subsystems send.
 */
public class SummaryAdapter {
    static final int COLUMN_SITE = 0;
    static final int COLUMN_OPERATION_TYPE = 1;
    static final int COLUMN_START_OPERATION = 2;
    static final int COLUMN_PROGRESS = 3;

    private static final SummaryAdapter instance = new SummaryAdapter();

    private final DefaultTableModel model = new DefaultTableModel(
            new Object[]{"Site", "Operation Type", "Start Operation", "Progress"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private SummaryAdapter() {
    }

    public static SummaryAdapter getInstance() {
        return instance;
    }

    /**
     * The rows, for the main window's summary table.
     */
    public DefaultTableModel getModel() {
        return model;
    }

    /**
     * Applies the event to its site's row, adding the row for a site not yet shown. May be called
     * from any thread.
     */
    public void handleEvent(final SummaryEvent event) {
        runOnEventThread(new Runnable() {
            @Override
            public void run() {
                int row = findRow(event.getSystemIdentificator());
                if (row < 0) {
                    model.addRow(new Object[]{event.getSystemIdentificator(), "", "", ""});
                    row = model.getRowCount() - 1;
                }
                model.setValueAt(event.getValue(), row, event.getColumn());
            }
        });
    }

    /**
     * Drops the row of a site that is no longer connected.
     */
    public void removeSite(final String systemIdentificator) {
        runOnEventThread(new Runnable() {
            @Override
            public void run() {
                int row = findRow(systemIdentificator);
                if (row >= 0) {
                    model.removeRow(row);
                }
            }
        });
    }

    private int findRow(String systemIdentificator) {
        for (int row = 0; row < model.getRowCount(); row++) {
            if (model.getValueAt(row, COLUMN_SITE).equals(systemIdentificator)) {
                return row;
            }
        }
        return -1;
    }

    /**
     * Runs the task at once on the event thread, else later on it.
     */
    public static void runOnEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
