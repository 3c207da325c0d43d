package swdl.SubsystemValidation;

import java.util.Hashtable;

import swdl.SubsystemValidation.column.Column;

/**
 * The validation result of one device: a value for each column that was found.
 */
public class SubsystemValidationStatus {

    private final String deviceId;

    private final Hashtable<Column, Object> values = new Hashtable<Column, Object>();

    public SubsystemValidationStatus(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A null value (e.g. the IP of a device without one) leaves the column unset.
     */
    public void put(Column column, Object value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    public boolean containsColumn(Column column) {
        return values.containsKey(column);
    }

    /**
     * Adds every value of the other status to this one.
     */
    public void putAll(SubsystemValidationStatus other) {
        values.putAll(other.values);
    }

    /**
     * @return the values by column, as the site view translates them into its cells
     */
    public Hashtable<Column, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "Device " + deviceId + " " + values;
    }
}
