/*
 * Renders a percent cell as one shared progress bar whose range is fixed to 0 to 100, with the
 * percent text painted on it.
 */
package swdl.TreeTableGUI;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a percent value (0 to 100) as a progress bar.
 */
public class ProgressBarCellRenderer extends JProgressBar implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    public ProgressBarCellRenderer() {
        super(0, 100);
        setStringPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The same component is used for every cell, so the value is set on each call; a
        // non-Integer value such as null shows 0, and the bar's model clamps values outside 0 to
        // 100.
        setValue(value instanceof Integer ? (Integer) value : 0);
        return this;
    }
}
