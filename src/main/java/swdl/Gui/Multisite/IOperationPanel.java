/*
 * Software lists are addressed by a combo index; MultisiteAdapter fills indices 1 to 4. The other
 * methods report an operation's start, completion, creation error and transfer mode to the view.
 * They also switch the Start and Cancel buttons and expose the message box and the site tree.
 */
package swdl.Gui.Multisite;

import pnm.srvmgr.TransferService;

import swdl.SiteStateDB.OperationStatus;
import swdl.Util.ActionMenuMode;
import swdl.Util.OperationType;

/**
 * The view of one site operation, as its MultisiteAdapter and the main window drive it.
 */
public interface IOperationPanel {

    void handleOperationCompleted(OperationType operationType, OperationStatus.State operationState);

    /**
     * MultisiteAdapter adds versions oldest first and then selects the newest, which it counts on
     * being listed at the top.
     */
    void handleNewSoftwareComponent(Integer comboIndex, String swRepositoryName);

    String getSelectedSoftwareComponentIndex(Integer index);

    void setSelectedSoftwareComponent(Integer comboIndex, String softwareVersion);

    boolean isSoftwareComponentSelected(Integer comboIndex);

    void unselectSoftwareComponent(Integer comboIndex);

    void deleteAllSoftwareComponents(Integer comboIndex);

    void setCancelOperationAvailable(boolean enabled);

    OperationType getOperationType();

    void setOperationId(Integer operationId);

    void handleStartOperation();

    ILogService getLogService();

    void handleRefreshTransferMode(TransferService.TransferMode activeTransferMode);

    void handleOperationCreationError();

    void setStartOperationState(Boolean newState);

    void enableBtnStartOperation();

    ActionMenuMode getActionMenuMode();

    void expandTreeInSelectedTab();

    void collapseTreeInSelectedTab();

    void clearMessageBox();
}
