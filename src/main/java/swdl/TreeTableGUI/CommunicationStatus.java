package swdl.TreeTableGUI;

import java.awt.Color;

/**
 * The status words shown in the site view cells, each with the colour its text is drawn in.
 */
public enum CommunicationStatus {
    PENDING("Pending", Color.BLUE),
    SUCCESS("Success", new Color(0, 128, 0)),
    WARNING("Warning", new Color(204, 102, 0)),
    CRITICAL("Critical", Color.RED),
    FAIL("Fail", Color.RED),
    UNSUPPORTED("Unsupported", Color.RED),
    DISABLED("Disabled", Color.GRAY);

    private final String status;
    private final Color textColor;

    CommunicationStatus(String status, Color textColor) {
        this.status = status;
        this.textColor = textColor;
    }

    public String getStatus() {
        return status;
    }

    public Color getTextColor() {
        return textColor;
    }
}
