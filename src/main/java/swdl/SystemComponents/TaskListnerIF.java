package swdl.SystemComponents;

/**
 * Listener of a Task: progressUpdate when the task's state changes, percentUpdate when only its
 * progress does.
 */
public interface TaskListnerIF {
    void progressUpdate(Task task);

    void percentUpdate(Task task);
}
