package swdl.TreeTableGUI;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import swdl.SubsystemValidation.column.Column;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.SiteStructureType;

/**
 * A row of the site view: the site, a LAN or a device, with its text for every column.
 */
public class ObjectNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;

    public static final Color DEFAULT_COLOR = Color.BLACK;

    private final String id;
    private final String name;
    private final DeviceTypeConstantInformation deviceType;
    private final String ipAddress;
    private final boolean proxy;
    private final SiteStructureType siteStructureType;
    private final List<Column> columns;
    private final Hashtable<Column, Object> values = new Hashtable<>();
    private boolean enabled = true;

    /**
     * Every column starts as pending. Site and LAN nodes have no device type (NO_DEVICE) and no IP
     * address.
     */
    public ObjectNode(String id, String name, DeviceTypeConstantInformation deviceType, String ipAddress,
            boolean proxy, SiteStructureType siteStructureType, List<Column> columns) {
        this.id = id;
        this.name = name;
        this.deviceType = deviceType;
        this.ipAddress = ipAddress;
        this.proxy = proxy;
        this.siteStructureType = siteStructureType;
        this.columns = columns;
        for (Column column : columns) {
            setValue(column, CommunicationStatus.PENDING.getStatus());
        }
    }

    public String getId() {
        return id;
    }

    public DeviceTypeConstantInformation getdeviceType() {
        return deviceType;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    /**
     * True for a device that may serve its LAN as transfer proxy.
     */
    public boolean isProxy() {
        return proxy;
    }

    public SiteStructureType getSiteStructureType() {
        return siteStructureType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The version columns hold Version objects, so a text given for them is made a Version.
     */
    public void setValue(Column column, Object value) {
        if (value instanceof String && isVersionColumn(column)) {
            value = new Version((String) value);
        }
        values.put(column, value);
    }

    public void setValue(String columnName, Object value) {
        Column.getColumnByName(columnName).ifPresent(column -> setValue(column, value));
    }

    public Object getValue(Column column) {
        return values.get(column);
    }

    public Object getValue(String columnName) {
        return Column.getColumnByName(columnName).map(values::get).orElse(null);
    }

    /**
     * True when the text of every column of this node starts with the given status, e.g.
     * "Success: Secure" counts as "Success".
     */
    public boolean allValuesEqual(String status) {
        for (Column column : columns) {
            if (!String.valueOf(values.get(column)).startsWith(status)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The colour of the column's text, from the status it starts with.
     */
    public Color getColor(String columnName) {
        String text = String.valueOf(getValue(columnName));
        if (!enabled) {
            return CommunicationStatus.DISABLED.getTextColor();
        }
        for (CommunicationStatus status : CommunicationStatus.values()) {
            if (text.startsWith(status.getStatus())) {
                return status.getTextColor();
            }
        }
        return DEFAULT_COLOR;
    }

    public ObjectNode getChild(String childId) {
        for (ObjectNode child : getChildren()) {
            if (child.getId().equals(childId)) {
                return child;
            }
        }
        return null;
    }

    public ObjectNode[] getChildren() {
        ObjectNode[] children = new ObjectNode[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = (ObjectNode) getChildAt(i);
        }
        return children;
    }

    /**
     * This node and, indented below it, its children: one line each, every column padded to
     * columnSize. Column 0 of columnNames is the name.
     */
    public String toLog(String[] columnNames, String prefix, int columnSize) {
        StringBuilder log = new StringBuilder(pad(prefix + name, columnSize)).append("\t");
        for (int i = 1; i < columnNames.length; i++) {
            log.append(pad(String.valueOf(getValue(columnNames[i])), columnSize)).append("\t");
        }
        log.append("\n");
        Enumeration<?> children = children();
        while (children.hasMoreElements()) {
            log.append(((ObjectNode) children.nextElement()).toLog(columnNames, "   " + prefix, columnSize));
        }
        return log.toString();
    }

    private static String pad(String text, int size) {
        return String.format("%-" + size + "s", text);
    }

    private static boolean isVersionColumn(Column column) {
        return column == Column.VALIDATION_RUNNING_VERSION || column == Column.VALIDATION_BANK1_VERSION
                || column == Column.VALIDATION_BANK2_VERSION;
    }

    @Override
    public String toString() {
        return name;
    }
}
