package swdl.RSBuilder;

/**
 * Thrown when a device to build is already connected in another operation.
 */
public class RSBuilderAlreadyConnectedException extends RSBuilderException {

    private static final long serialVersionUID = 1L;

    public RSBuilderAlreadyConnectedException(String message) {
        super(message);
    }
}
