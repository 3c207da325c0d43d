package swdl.RSBuilder;

/**
 * Thrown when a builder cannot build the subsystem or one of its devices.
 */
public class RSBuilderException extends Exception {

    private static final long serialVersionUID = 1L;

    public RSBuilderException(String message) {
        super(message);
    }
}
