package swdl.SystemComponents;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.Util.SwdlLogger;

/**
 * The work of one subsystem, LAN or device in an operation: its state, percent complete and
 * progress description. Every update is shown in the operation status tree of the operation;
 * state updates also go to the message box and to the listeners' progressUpdate, progress-only
 * updates to their percentUpdate.
 */
public class Task {
    private static final String FILE = "Task.java";

    private final int taskType;
    private final String instanceId;
    private final String alias;
    private final int operationId;
    private final IStateContext context;
    private final List<TaskListnerIF> listeners = new CopyOnWriteArrayList<>();
    private volatile OperationStatus state = new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, 0);
    private volatile float percentComplete = 0;
    private volatile String progressDescription = "";
    private volatile String subState = "";
    private DeviceTypeConstantInformation deviceType;

    /**
     * A task of a LAN's state machine.
     */
    public Task(int taskType, String instanceId, String alias, IStateContext context) {
        this(taskType, instanceId, alias, context.getOperationId(), context);
    }

    /**
     * A task of the operation with the given id.
     */
    public Task(int taskType, String instanceId, String alias, int operationId) {
        this(taskType, instanceId, alias, operationId, null);
    }

    private Task(int taskType, String instanceId, String alias, int operationId, IStateContext context) {
        this.taskType = taskType;
        this.instanceId = instanceId;
        this.alias = alias;
        this.operationId = operationId;
        this.context = context;
    }

    public void addListner(TaskListnerIF listener) {
        listeners.add(listener);
    }

    public int getTaskType() {
        return taskType;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public OperationStatus getState() {
        return state;
    }

    public float getPercentComplete() {
        return percentComplete;
    }

    public String getProgressDescription() {
        return progressDescription;
    }

    public void setDeviceType(DeviceTypeConstantInformation deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * A new state: shown, written to the message box (when there is a message) and reported to
     * the listeners' progressUpdate. An empty message keeps the last description.
     */
    public void updateStatePercent(OperationStatus status, String msg, float percent, ILogService.LogLevel level) {
        state = status;
        percentComplete = percent;
        if (msg != null && !msg.trim().isEmpty()) {
            progressDescription = msg;
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
            if (adapter != null) {
                adapter.logMessage(level, alias + ": " + msg.trim());
            }
        }
        SwdlLogger.info(FILE, "[" + instanceId + "] " + alias + " " + status.getState() + " " + percent + "% " + msg);
        updateGUI(status, progressDescription, percent);
        for (TaskListnerIF listener : listeners) {
            listener.progressUpdate(this);
        }
    }

    /**
     * New progress within the same work: shown and reported to the listeners' percentUpdate.
     */
    public void incrementalUpdate(OperationStatus status, String msg, float percent) {
        state = status;
        percentComplete = percent;
        if (msg != null) {
            progressDescription = msg;
        }
        updateGUI(status, progressDescription, percent);
        for (TaskListnerIF listener : listeners) {
            listener.percentUpdate(this);
        }
    }

    /**
     * A step of the device's API ended: its message becomes the task's description, which the
     * next state update shows; reported to the listeners' percentUpdate.
     */
    public void updateSubState(String subState, String msg) {
        this.subState = subState;
        if (msg != null && !msg.trim().isEmpty()) {
            progressDescription = msg;
        }
        SwdlLogger.debug(FILE, "[" + instanceId + "] sub state " + subState + ": " + msg);
        updateGUI(state, progressDescription, percentComplete);
        for (TaskListnerIF listener : listeners) {
            listener.percentUpdate(this);
        }
    }

    /**
     * Shows the state in the row of this task's device, LAN or site in the operation status tree.
     * Without a description the state itself is shown.
     */
    public void updateGUI(OperationStatus status, String description, float percent) {
        TransferOperationModel model = TransferOperationModel.getModel(operationId);
        Object item = findItem();
        if (model != null && item != null) {
            String text = (description == null || description.isEmpty()) ? String.valueOf(status.getState()) : description;
            model.updateProgress(item, (int) percent, text);
        }
    }

    /**
     * The device, LAN or subsystem that this task works for.
     */
    private Object findItem() {
        if (context != null && context.getLan() != null) {
            Object item = findInLan(context.getLan());
            if (item != null) {
                return item;
            }
        }
        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        if (adapter == null) {
            return null;
        }
        Site site = adapter.getSite();
        if (site == null) {
            return null;
        }
        SubSystem subSystem = site.getSubSystem();
        if (context == null && instanceId.equals(subSystem.getInstanceId())) {
            return subSystem;
        }
        Enumeration<Lan> lans = subSystem.getAllLans();
        while (lans.hasMoreElements()) {
            Object item = findInLan(lans.nextElement());
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private Object findInLan(Lan lan) {
        Device device = lan.getDevice(instanceId);
        if (device != null) {
            return device;
        }
        return instanceId.equals(lan.getInstanceId()) ? lan : null;
    }

    @Override
    public String toString() {
        return "Task " + taskType + " [" + instanceId + "] " + alias + " (" + deviceType + ") " + state.getState() + " " + subState;
    }
}
