package swdl.Discriminator;

import swdl.TreeTableGUI.ButtonsState;

/**
 * What the validation rules allow on the panel once the site is validated.
 */
public class SWDLButtonDisplayEvent {
    private final ButtonsState buttonsState;
    private final Integer operationId;

    public SWDLButtonDisplayEvent(ButtonsState buttonsState, String status, Integer operationId) {
        this.buttonsState = buttonsState;
        this.operationId = operationId;
    }

    public ButtonsState getButtonsState() {
        return buttonsState;
    }

    public Integer getOperationId() {
        return operationId;
    }
}
