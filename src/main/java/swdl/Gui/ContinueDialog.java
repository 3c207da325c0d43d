/*
 * The constructor lays out the parts: warnings at the top, then the question with a hidden
 * failsoft tick box, then the buttons at the bottom. The caller then adds warnings with
 * setWarningMessage, may call setFailsoft, and calls start. Continue sets confirmed and disposes
 * the dialog. Cancel and the window's close button only dispose it, so start returns false for
 * them.
 */
package swdl.Gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks the user to confirm the start of an operation, showing the warnings that apply. When the
 * site will go into failsoft, Continue stays disabled until the user acknowledges it.
 */
public class ContinueDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final JPanel warningsPanel = new JPanel(new GridLayout(0, 1));
    private final JCheckBox failsoftCheck = new JCheckBox("I understand that the site will go into failsoft.");
    private final JButton btnContinue = new JButton("Continue");
    /**
     * Written by the Continue listener; start clears it before showing the dialog and reads it
     * after setVisible returns.
     */
    private boolean confirmed = false;

    public ContinueDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(warningsPanel, BorderLayout.NORTH);
        JPanel center = new JPanel(new GridLayout(0, 1));
        center.add(new JLabel("Do you want to start the operation?"));
        // Shown only after setFailsoft(true).
        failsoftCheck.setVisible(false);
        center.add(failsoftCheck);
        content.add(center, BorderLayout.CENTER);

        JButton btnCancel = new JButton("Cancel");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnContinue);
        buttons.add(btnCancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        failsoftCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Removing the tick disables Continue again.
                btnContinue.setEnabled(failsoftCheck.isSelected());
            }
        });
        btnContinue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                confirmed = true;
                dispose();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
    }

    /**
     * Adds a warning line above the question; each call adds one.
     */
    public void setWarningMessage(String message) {
        JLabel label = new JLabel(message);
        label.setForeground(Color.RED);
        warningsPanel.add(label);
    }

    /**
     * Clears the tick each time, so an acknowledgement given earlier is not carried over. With
     * false, the box is hidden and Continue is enabled.
     */
    public void setFailsoft(boolean failsoft) {
        failsoftCheck.setVisible(failsoft);
        failsoftCheck.setSelected(false);
        btnContinue.setEnabled(!failsoft);
    }

    /**
     * Shows the dialog and returns true when the user chose Continue.
     */
    public boolean start() {
        // Reset so that a reused dialog does not return the answer from its previous showing.
        confirmed = false;
        // Packing here sizes the dialog to fit the warnings added before start.
        pack();
        setLocationRelativeTo(getParent());
        // For a modal dialog this blocks until Continue, Cancel or close disposes it. For a
        // non-modal one it returns at once, while confirmed is still false.
        setVisible(true);
        return confirmed;
    }
}
