package swdl.SubsystemValidation;

/**
 * How a SubsystemValidationWorker reports to the manager that started it.
 */
public interface SubsystemManagerCallbackIF {

    /**
     * Passes on the validation status of one device.
     */
    void updateWorkerInfo(String threadName, SubsystemValidationStatus status);

    /**
     * Tells that the worker has reported every device of its collection.
     */
    void workerComplete(String threadName);
}
