package swdl;

import java.util.ResourceBundle;

/**
 * The program's user messages (swdl/SWDLResources.properties on the class path).
 */
public class SWDLResourceBundle {
    private static final String BUNDLE_NAME = "swdl.SWDLResources";

    private SWDLResourceBundle() {
    }

    public static ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
