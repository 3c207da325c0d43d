package swdl.TreeTableGUI;

import java.util.Vector;

/**
 * What the validation rules allow on the operation panel: the start, an offered option button
 * or check box, the message to show and the subsites that failed.
 */
public class ButtonsState {
    private Boolean startOperation = false;
    private String optionButton;
    private String optionCheckbox;
    private String displayMessage;
    private Vector<Integer> invalidSubsites;

    public Boolean getStartOperation() {
        return startOperation;
    }

    public void setStartOperation(boolean startOperation) {
        this.startOperation = startOperation;
    }

    public String getOptionButton() {
        return optionButton;
    }

    public void setOptionButton(String optionButton) {
        this.optionButton = optionButton;
    }

    public String getOptionCheckbox() {
        return optionCheckbox;
    }

    public void setOptionCheckbox(String optionCheckbox) {
        this.optionCheckbox = optionCheckbox;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * null when no subsite failed.
     */
    public Vector<Integer> getInvalidSubsites() {
        return invalidSubsites;
    }

    public void setInvalidSubsites(Vector<Integer> invalidSubsites) {
        this.invalidSubsites = invalidSubsites;
    }
}
