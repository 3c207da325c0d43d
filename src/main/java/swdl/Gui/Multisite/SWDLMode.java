package swdl.Gui.Multisite;

import pnm.ui.UIDialog;

/**
 * What a MultisiteAdapter downloads to: a whole site (SiteSWDL) or a single device (SingleSWDL).
 */
public abstract class SWDLMode {

    /**
     * Names the operation's target in the log, the message box and the summary rows.
     */
    public abstract String getSystemIdentificator();

    public void showWarning(String message) {
        UIDialog.showWarningDialog(MultisiteManager.getMultisiteManager(), message, true);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getSystemIdentificator();
    }
}
