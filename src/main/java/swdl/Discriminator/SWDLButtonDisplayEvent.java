package swdl.Discriminator;

import swdl.TreeTableGUI.ButtonsState;

/**
 * What the validation rules allow on the panel once the site is validated. The status is
 * "Mismatch" when the transfer modes of the site do not agree.
 */
public class SWDLButtonDisplayEvent {
    private final ButtonsState buttonsState;
    private final String status;
    private final Integer operationId;

    public SWDLButtonDisplayEvent(ButtonsState buttonsState, String status, Integer operationId) {
        this.buttonsState = buttonsState;
        this.status = status;
        this.operationId = operationId;
    }

    public ButtonsState getButtonsState() {
        return buttonsState;
    }

    public String getStatus() {
        return status;
    }

    public Integer getOperationId() {
        return operationId;
    }
}
