/*
 * Adds nothing to SingleDeviceBuilder; the constructor just passes its checkbox label and callback
 * up.
 */
package swdl.RSBuilder.singledevice;

import swdl.RSBuilder.RSBuilderCallbackIF;

public class CRSingleDeviceBuilder extends SingleDeviceBuilder {

    public CRSingleDeviceBuilder(String checkboxText, RSBuilderCallbackIF builderCallback) {
        super(checkboxText, builderCallback);
    }
}
