/*
 * Adds nothing to SingleDeviceBuilder; the constructor just passes its checkbox label and callback
 * up.
 */
package swdl.RSBuilder.singledevice;

import swdl.RSBuilder.RSBuilderCallbackIF;

public class RDMSingleDeviceBuilder extends SingleDeviceBuilder {

    public RDMSingleDeviceBuilder(String checkboxText, RSBuilderCallbackIF builderCallback) {
        super(checkboxText, builderCallback);
    }
}
