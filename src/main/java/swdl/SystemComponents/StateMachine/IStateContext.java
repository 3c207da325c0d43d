package swdl.SystemComponents.StateMachine;

import swdl.SystemComponents.Lan;

/**
 * The state machine of one LAN during a transfer or an install. It runs on its own thread and
 * executes its current state.
 */
public interface IStateContext extends Runnable {

    int getOperationId();

    Lan getLan();

    /**
     * Executes the current state.
     */
    void execute();
}
