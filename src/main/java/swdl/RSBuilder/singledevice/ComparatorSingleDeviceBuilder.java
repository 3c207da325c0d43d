/*
 * Adds nothing to SingleDeviceBuilder; its constructor only passes the checkbox label and callback
 * up.
 */
package swdl.RSBuilder.singledevice;

import swdl.RSBuilder.RSBuilderCallbackIF;

public class ComparatorSingleDeviceBuilder extends SingleDeviceBuilder {

    public ComparatorSingleDeviceBuilder(String checkboxText, RSBuilderCallbackIF builderCallback) {
        super(checkboxText, builderCallback);
    }
}
