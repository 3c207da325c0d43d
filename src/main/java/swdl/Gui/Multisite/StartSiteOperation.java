package swdl.Gui.Multisite;

import swdl.SWRepository.SWComponent;
import swdl.Util.OperationType;

/**
 * The request to start an operation on a connected site: its type and the software chosen for it.
 */
public class StartSiteOperation {
    private final OperationType operationType;
    private SWComponent[] swComponents = new SWComponent[0];

    public StartSiteOperation(OperationType operationType) {
        this.operationType = operationType;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public SWComponent[] getSWComponents() {
        return swComponents;
    }

    public void setSWComponents(SWComponent[] swComponents) {
        this.swComponents = swComponents;
    }
}
