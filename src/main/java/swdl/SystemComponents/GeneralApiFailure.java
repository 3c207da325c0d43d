package swdl.SystemComponents;

/**
 * A failure of a device's API job: the device refused or failed the command, or did not answer.
 * The device keeps it as its failure cause.
 */
public class GeneralApiFailure extends ReasonCode {
    public GeneralApiFailure(String cause) {
        super(cause);
    }
}
