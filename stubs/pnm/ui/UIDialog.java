// Stand-in for the UI library's message dialogs: warning and error dialogs over JOptionPane.
package pnm.ui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class UIDialog {

    private UIDialog() {
    }

    public static void showWarningDialog(Component parent, String message, boolean modal) {
        show(parent, message, "Warning", JOptionPane.WARNING_MESSAGE, modal);
    }

    public static void showErrorDialog(Component parent, String message, boolean modal) {
        show(parent, message, "Error", JOptionPane.ERROR_MESSAGE, modal);
    }

    private static void show(Component parent, String message, String title, int type, boolean modal) {
        JDialog dialog = new JOptionPane(message, type).createDialog(parent, title);
        dialog.setModal(modal);
        dialog.setVisible(true);
    }
}
