package swdl.SystemComponents.StateMachine;

import java.util.ArrayList;
import java.util.List;

import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.TaskListnerIF;

/**
 * Creates the device tasks of one step and waits until all of them have ended.
 */
public class TaskWaiter implements TaskListnerIF {
    private final List<Task> tasks = new ArrayList<Task>();

    /**
     * A task of the given type for the device, shown in the operation status of the context.
     */
    public Task newTask(int taskType, Device device, IStateContext context) {
        return add(new Task(taskType, device.getInstanceId(), device.getDevAlias(), context));
    }

    /**
     * A task of the given type for the device, shown in the operation status of the operation id.
     */
    public Task newTask(int taskType, Device device, int operationId) {
        return add(new Task(taskType, device.getInstanceId(), device.getDevAlias(), operationId));
    }

    private Task add(Task task) {
        task.addListner(this);
        synchronized (this) {
            tasks.add(task);
        }
        return task;
    }

    /**
     * Waits for every task made so far. The result is success when all succeeded, canceled when
     * one was canceled, else failure.
     */
    public synchronized OperationStatus.State await() {
        while (!allEnded()) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return OperationStatus.State.COMPLETED_FAILURE;
            }
        }
        OperationStatus.State result = OperationStatus.State.COMPLETED_SUCCESS;
        for (Task task : tasks) {
            OperationStatus.State state = task.getState().getState();
            if (OperationStatus.State.CANCELED == state) {
                return OperationStatus.State.CANCELED;
            }
            if (OperationStatus.State.COMPLETED_SUCCESS != state) {
                result = OperationStatus.State.COMPLETED_FAILURE;
            }
        }
        return result;
    }

    private boolean allEnded() {
        for (Task task : tasks) {
            if (!isEnded(task.getState().getState())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEnded(OperationStatus.State state) {
        return OperationStatus.State.COMPLETED_SUCCESS == state
                || OperationStatus.State.COMPLETED_FAILURE == state
                || OperationStatus.State.PARTIAL_SUCCESS == state
                || OperationStatus.State.CANCELED == state;
    }

    @Override
    public synchronized void progressUpdate(Task task) {
        notifyAll();
    }

    @Override
    public void percentUpdate(Task task) {
    }
}
