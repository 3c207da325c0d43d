package swdl;

/**
 * Tells whether the program runs without its windows. This program always opens the main window,
 * so the console mode is off.
 */
public class ConsoleSwdl {
    private static final ConsoleSwdl instance = new ConsoleSwdl();

    private ConsoleSwdl() {
    }

    public static ConsoleSwdl getInstance() {
        return instance;
    }

    public boolean isConsoleSwdlMode() {
        return false;
    }
}
