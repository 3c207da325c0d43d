package swdl.Gui.Multisite;

/**
 * Message box of a site panel: operation and connection messages for the user.
 */
public interface ILogService {

    /**
     * Severity of a message; decides how the message box shows it.
     */
    enum LogLevel {
        NORMAL, SUCCESS, WARN, ERROR
    }

    void logMessage(LogLevel level, String message);
}
