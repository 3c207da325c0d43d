/*
 * Lists the columns of the validation table. Each column carries a display name and supplies the
 * handler that computes and renders its cell, and a static table maps display names back to
 * constants.
 */
package swdl.SubsystemValidation.column;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum Column {
    VALIDATION_DEVICE_NAME("Name"),
    VALIDATION_DEVICE_CHECK("Communication Status") {
        @Override
        public ColumnHandler getColumnHandler() {
            return new CommunicationStatusColumnHandler();
        }
    },
    VALIDATION_VLAN_CHECK("VLAN") {
        @Override
        public ColumnHandler getColumnHandler() {
            return new VlanColumnHandler();
        }
    },
    VALIDATION_RUNNING_VERSION("Running Version") {
        @Override
        public ColumnHandler getColumnHandler() {
            return new VersionsColumnHandler();
        }
    },
    VALIDATION_BANK1_VERSION("Bank 1 Software") {
        @Override
        public ColumnHandler getColumnHandler() {
            return new VersionsColumnHandler();
        }
    },
    VALIDATION_BANK2_VERSION("Bank 2 Software") {
        @Override
        public ColumnHandler getColumnHandler() {
            return new VersionsColumnHandler();
        }
    },
    VALIDATION_TRANSFER_MODE("Transfer Mode") {
        @Override
        public ColumnHandler getColumnHandler() {
            return new TransferModeColumnHandler();
        }
    },
    IP_ADDRESS("IP Address"),
    VALIDATION_SECURITY_LEVEL("Security Level") {
        @Override
        public ColumnHandler getColumnHandler() {
            return new SecurityLevelColumnHandler();
        }
    };


    private String columnName;

    Column(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Used by the constants that have no body of their own, here VALIDATION_DEVICE_NAME and
     * IP_ADDRESS. Every call returns a new handler instance.
     */
    public ColumnHandler getColumnHandler() {
        return new DefaultColumnHandler();
    }

    private static Map<String, Column> columnsMap;

    static {
        // Keyed by display name. toMap throws IllegalStateException on a duplicate key, so two
        // constants with the same name would make class initialization fail.
        columnsMap = Stream.of(Column.values()).collect(Collectors.toMap(Column::getColumnName, column -> column));
    }

    /**
     * A name that matches no display name exactly, for example "Status" instead of "Communication
     * Status", yields an empty Optional.
     */
    public static Optional<Column> getColumnByName(String name) {
        return Optional.ofNullable(columnsMap.get(name));
    }

    /**
     * Returns the display name, so concatenation and rendering show text such as "Bank 1
     * Software", while name() still gives the constant's identifier.
     */
    public String toString() {
        return columnName;
    }

    public String getColumnName() {
        return this.columnName;
    }

}
