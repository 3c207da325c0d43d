package swdl.TreeTableGUI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The messages that validation leaves for the user, by number or by name, in the order they were
 * added. Adding a message that is already there changes nothing.
 */
public class ValidateMessage {
    private static final String[] TEXTS = {
        "",
        "Select the software to download.",
        "One or more subsites failed validation. Remove them from the operation to download to the subsites.",
        "No subsite can be contacted. Software for subsite devices cannot be downloaded.",
        "The devices of a LAN are on different VLANs (split VLAN).",
        "The site controller cannot be contacted.",
        "A device that serves as transfer proxy cannot be contacted.",
        "One or more devices cannot be contacted.",
        "The software versions of the devices do not match.",
        "Secure and clear transfer modes are mixed in the site.",
        "All devices use clear transfer although some of them are secure capable.",
        "The RDM does not respond. The operation cannot be started.",
        "A device runs the wrong application type."
    };

    private final Map<String, String> messages = new LinkedHashMap<>();

    /**
     * Starts with message 1, which stays until software is selected.
     */
    public ValidateMessage() {
        add(1);
    }

    public void add(int number) {
        add(String.valueOf(number), TEXTS[number]);
    }

    public void add(String key, String message) {
        messages.putIfAbsent(key, message);
    }

    public void remove(int number) {
        remove(String.valueOf(number));
    }

    public void remove(String key) {
        messages.remove(key);
    }

    @Override
    public String toString() {
        return String.join("\n", messages.values());
    }
}
