/*
 * Adds nothing to SingleDeviceBuilder; the constructor just passes its checkbox label and callback
 * up.
 */
package swdl.RSBuilder.singledevice;

import swdl.RSBuilder.RSBuilderCallbackIF;

public class ISCSingleDeviceBuilder extends SingleDeviceBuilder {

    public ISCSingleDeviceBuilder(String checkboxText, RSBuilderCallbackIF builderCallback) {
        super(checkboxText, builderCallback);
    }
}
