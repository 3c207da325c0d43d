package swdl.RSBuilder;

/**
 * A builder for one device of a given type, handed out by DeviceTypeConstantInformation.
 */
public interface SingleDeviceBuilderIF {
}
