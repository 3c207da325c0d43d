/*
 * Supplies site-structure-specific behaviour through enum constants, so callers use one API for
 * GSERIES and DSERIES. Each constant routes session set, reset and clear calls to the matching
 * SubSystem method and fills the validation device-check column of a tree node. The five boolean
 * flags are all false for GSERIES and all true for DSERIES.
 */
package swdl.Util;

import swdl.Bridge.StatusInfo;
import swdl.SubsystemValidation.column.Column;
import swdl.SystemComponents.SubSystem;
import swdl.TreeTableGUI.CommunicationStatus;
import swdl.TreeTableGUI.ObjectNode;

/**
 * Contains prepared implementations of specific behaviour based on site structure.
 */
public enum SiteStructureType {
    GSERIES {
        @Override
        public StatusInfo setSession(SubSystem system) {
            return system.setSessionGSeries();
        }

        @Override
        public void setValueForNode(ObjectNode node) {
            // G-series nodes show the success communication status in the device-check column.
            node.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.SUCCESS.getStatus());
        }

        @Override
        public StatusInfo resetSession(SubSystem system) {
            return system.resetSessionGSeries();
        }

        @Override
        public StatusInfo clearSession(SubSystem system) {
            return system.clearSessionGSeries();
        }

        @Override
        public boolean isAlwaysEmpty() {
            return false;
        }

        @Override
        public boolean vlanAlwaysSuccess() {
            return false;
        }

        @Override
        public boolean transferModeNotSupported() {
            return false;
        }

        @Override
        public boolean versionNotSupported() {
            return false;
        }

        @Override
        public boolean securityLevelNotSupported() {
            return false;
        }
    },
    DSERIES {
        @Override
        public StatusInfo setSession(SubSystem system) {
            return system.setSessionDSeries();
        }

        @Override
        public void setValueForNode(ObjectNode node) {
            // D-series nodes get a fixed label in the device-check column instead of a
            // communication status.
            node.setValue(Column.VALIDATION_DEVICE_CHECK, "DSC8000 Prime Site");
        }

        @Override
        public StatusInfo resetSession(SubSystem system) {
            return system.resetSessionDSeries();
        }

        @Override
        public StatusInfo clearSession(SubSystem system) {
            return system.clearSessionDSeries();
        }

        @Override
        public boolean isAlwaysEmpty() {
            return true;
        }

        @Override
        public boolean vlanAlwaysSuccess() {
            return true;
        }

        @Override
        public boolean transferModeNotSupported() {
            return true;
        }

        @Override
        public boolean versionNotSupported() {
            return true;
        }

        @Override
        public boolean securityLevelNotSupported() {
            return true;
        }
    };

    /**
     * Every constant must override these nine abstract methods, so a new constant has to define
     * each one.
     */
    public abstract boolean isAlwaysEmpty();

    public abstract boolean vlanAlwaysSuccess();

    public abstract boolean transferModeNotSupported();

    public abstract boolean versionNotSupported();

    public abstract boolean securityLevelNotSupported();

    public abstract void setValueForNode(ObjectNode node);

    public abstract StatusInfo setSession(SubSystem system);

    public abstract StatusInfo resetSession(SubSystem system);

    public abstract StatusInfo clearSession(SubSystem system);
}
