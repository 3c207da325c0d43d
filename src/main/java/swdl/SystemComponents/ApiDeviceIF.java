package swdl.SystemComponents;

/**
 * The software-download API of a device, loaded by class name. A job is a sequence of API methods
 * (public, without parameters) named by getFirst...Method() and then getNextAPIMethod(); each
 * method reports its end to the device's apiStateChange, which runs the next one.
 */
public interface ApiDeviceIF {
    void setApiParameters(ApiParameters apiParameters);

    String getFirstTransferMethod();

    String getFirstInstallMethod();

    String getFirstVlanItMethod(boolean changeVlanOnly);

    String getFirstFinishOnlyMethod();

    /**
     * @return the method after the last one run, null when the job is done
     */
    String getNextAPIMethod();
}
