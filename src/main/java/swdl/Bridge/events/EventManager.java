package swdl.Bridge.events;

import java.util.EventObject;

/**
 * Creates the events that the panel's menu items send to the SiteStateMgr.
 */
public class EventManager {

    private EventManager() {
    }

    /**
     * @param name the button, e.g. "GetVersionButton" or "ViewErrorsButton"
     * @param args the event's arguments; the first is the operation id
     */
    public static EventObject createEvent(String name, Object[] args) {
        return new ButtonEvent(name, args);
    }

    /**
     * A pressed button, named, with its arguments.
     */
    public static class ButtonEvent extends EventObject {
        private static final long serialVersionUID = 1L;
        private final String name;

        ButtonEvent(String name, Object[] args) {
            super(args);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
