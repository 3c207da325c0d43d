/*
 * logMessage stamps the time on the calling thread and queues the insertion with invokeLater.
 * Messages from one thread therefore appear in call order. Each insertion goes at the end of the
 * document, and moving the caret there brings the newest line into view.
 */
package swdl.Gui.Multisite;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import swdl.Util.SwdlLogger;

/**
 * The message box: appends each message on its own time-stamped line, coloured by its level.
 */
public class LogTextArea extends JTextPane implements ILogService {
    private static final long serialVersionUID = 1L;
    private static final String FILE = "LogTextArea.java";

    public LogTextArea() {
        setEditable(false);
    }

    /**
     * May be called from any thread; the text is appended on the event thread.
     */
    @Override
    public void logMessage(final LogLevel level, final String message) {
        // The time is the moment of the call, not of the insertion. A new SimpleDateFormat is made
        // on each call because that class is not thread-safe and callers may run on any thread.
        final String line = new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + message + "\n";
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                SimpleAttributeSet attributes = new SimpleAttributeSet();
                StyleConstants.setForeground(attributes, colorOf(level));
                try {
                    getDocument().insertString(getDocument().getLength(), line, attributes);
                    // Moving the caret to the end scrolls the pane to the line just added.
                    setCaretPosition(getDocument().getLength());
                } catch (BadLocationException e) {
                    SwdlLogger.error(FILE, "Cannot write to the message box: " + e);
                }
            }
        });
    }

    /**
     * NORMAL, and any level without a case, is shown in black.
     */
    private static Color colorOf(LogLevel level) {
        switch (level) {
            case SUCCESS:
                return new Color(0, 128, 0);
            case WARN:
                return new Color(200, 110, 0);
            case ERROR:
                return Color.RED;
            default:
                return Color.BLACK;
        }
    }
}
