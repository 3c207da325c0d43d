package swdl.Util;

/**
 * What the main window's Action menu offers, following the tab that is selected in the current
 * site panel.
 */
public enum ActionMenuMode {
    /** Nothing to act on. */
    NONE,
    /** The message box. */
    MESSAGE_BOX,
    /** The operation status tree. */
    OPERATION_STATUS,
    /** The site view of a connected site. */
    SITE_VIEW,
    /** The site view once an operation has run. */
    SITE_VIEW_AFTER_OPERATION,
    /** The site view of a simulcast site with subsites that failed validation. */
    SITE_VIEW_WHEN_FAILED_SUBSITES
}
