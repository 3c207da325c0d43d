package swdl.RSBuilder.singledevice;

import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.SingleDeviceBuilderIF;

/**
 * Base of the builders of a single device of one type: the label of the component the device is
 * chosen by, and the callback to report the build to.
 */
public abstract class SingleDeviceBuilder implements SingleDeviceBuilderIF {

    protected final String checkboxText;

    protected final RSBuilderCallbackIF builderCallback;

    protected SingleDeviceBuilder(String checkboxText, RSBuilderCallbackIF builderCallback) {
        this.checkboxText = checkboxText;
        this.builderCallback = builderCallback;
    }
}
