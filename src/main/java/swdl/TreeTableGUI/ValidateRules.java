/*
 * Turns the per-device values of a validation tree into summary text on each LAN and site node,
 * column by column, and decides from those summaries whether the download operation may start.
 * primelanSummary, lanSummary and siteSummary choose a helper by column; each helper writes a
 * status string onto the node and may add message ids to the shared ValidateMessage, while
 * translateCell hands each column to that column's own handler. Several helpers also leave state
 * behind (mixingOfSecureAndClear, allClearButSecureCapable, onlyClearCapableFound,
 * nonResponsiveRDMs, invalidSubsites) that updateWindowDisplay reads later, so the summaries must
 * be computed before it runs, and updateOpSelection must have supplied a DownloadInfo for any
 * operation to be allowed. updateWindowDisplay runs a fixed series of checks, sets startOperation,
 * optionButton and optionCheckbox, and ends every path in sendState, which posts a button-state
 * event to DiscriminatorCtrl.
 */
package swdl.TreeTableGUI;

import java.net.SocketException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.IntStream;

import swdl.Bridge.DownloadInfo;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLButtonDisplayEvent;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.SiteSWDL;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.column.Column;
import swdl.SystemComponents.Channel;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.ApplParams;
import swdl.Util.PortManager;
import swdl.Util.SwdlLogger;

/**
 *  @desc Manages the validation rules and best outcome for the updateButtons.
 *
 */
public class ValidateRules implements ValidateRulesIF {
    /** Name of the file. */
    public static final String FILE = "ValidateRules.java";

    /**
     * Columns that updateWindowDisplay checks on the root for a leading FAIL status, and that
     * updateRemovedSubsitesNodes recomputes one by one.
     */
    private List<Column> colNames;

    /**
     * Decided by updateWindowDisplay; when it is true at sendState time, retTrapPort runs before
     * the event is posted.
     */
    private boolean startOperation = false;
    /**
     * Checkbox text sent with the button state; null means no checkbox, and the accept-override
     * path sets it to an empty string instead.
     */
    private String optionCheckbox = null;
    /**
     * Button text sent with the button state; null means no extra button.
     */
    private String optionButton = null;
    /**
     * Message ids pile up across calls and leave only through explicit remove calls; its toString
     * becomes the display message in every sent state.
     */
    private ValidateMessage vmsgStatus;
    /**
     * Stays null until updateOpSelection runs, and while it is null updateWindowDisplay always
     * blocks the operation.
     */
    private DownloadInfo info;
    /**
     * Read once, at construction, from ApplParams; chooses between blocking and offering an
     * override checkbox when a VLAN is split, and changes the site-level split text.
     */
    private boolean override;
    /**
     * Rebuilt on each contactSiteSummary call and null when no subsite failed; passed as is in
     * every ButtonsState.
     */
    Vector<Integer> invalidSubsites = null;
    /**
     * Reset and then set by transferSiteSummary only when one LAN summary is exactly the CRITICAL
     * mismatch text.
     */
    private boolean mixingOfSecureAndClear;
    /**
     * Set by checkLanTransferModeValue when a Clear value has no trailing "*"; after construction
     * it is only ever set to true, never cleared.
     */
    private boolean onlyClearCapableFound;
    /**
     * Set by transferSiteSummary when every counted LAN is Clear and no Clear value without "*"
     * has been seen.
     */
    private boolean allClearButSecureCapable;
    // ids of the RDMs whose device check last failed to communicate
    private TreeSet<String> nonResponsiveRDMs;
    /**
     * Sent with every SWDLButtonDisplayEvent so the event is tied to this operation.
     */
    private Integer operationId;

    /**
     * Initialize rules.
     *
     * @param colNames
     *            List of tree characteristics
     * @param operationId
     */
    public ValidateRules(List<Column> colNames, Integer operationId) {
        // All transfer-mode flags start false, so before any summary runs, updateWindowDisplay
        // adds neither message 9 nor 10.
        this.mixingOfSecureAndClear = false;
        this.onlyClearCapableFound = false;
        this.allClearButSecureCapable = false;
        this.nonResponsiveRDMs = new TreeSet<String>();
        this.operationId = operationId;
        this.colNames = colNames;
        this.override = ApplParams.instance().getEnableSplitVLanOverride();
        this.vmsgStatus = new ValidateMessage();
    }

    /**
     * Validate and return the text to display for Prim-Lan Summary.
     */
    @Override
    public ObjectNode primelanSummary(ObjectNode rootNode, Column col, Vector<VersionPack> vectorOfValues,
            Vector<VersionPack> vectorOfValues2) {
        // Columns not matched by any branch leave the node unchanged.
        SwdlLogger.debug(FILE, "ValidateRules: starting primelanSummary for node " + rootNode.getId());

        ObjectNode node = rootNode;
        if (col.equals(Column.VALIDATION_VLAN_CHECK)) {
            // For VLAN, transfer mode and security level, both VersionPack vectors are flattened
            // into one list of their getVersion values, the first vector's entries first; device
            // check and version columns keep the two vectors apart because those helpers treat
            // them differently.
            node = vLanLanSummary(node, appendToList(appendToList(new Vector<>(), vectorOfValues), vectorOfValues2));
        } else if (col.equals(Column.VALIDATION_DEVICE_CHECK)) {
            node = contactPrimeLanSummary(node, vectorOfValues, vectorOfValues2);
        } else if (col.equals(Column.VALIDATION_RUNNING_VERSION) || col.equals(Column.VALIDATION_BANK1_VERSION)
                || col.equals(Column.VALIDATION_BANK2_VERSION)) {
            node = versionPrimeLanSummary(node, vectorOfValues, vectorOfValues2, col);
        } else if (col.equals(Column.VALIDATION_TRANSFER_MODE)) {
            node = transferLanSummary(node, appendToList(appendToList(new Vector<>(), vectorOfValues), vectorOfValues2));
        } else if (col.equals(Column.VALIDATION_SECURITY_LEVEL)) {
            node = securityLevelLanSummary(node, appendToList(appendToList(new Vector<>(), vectorOfValues), vectorOfValues2));
        }
        return node;
    }

    /**
     * Collects the distinct value strings in a TreeSet so duplicates collapse, then drops "Not
     * supported" so devices without support do not count as a mismatch. Example: values "A", "A",
     * "Not supported" give the set {A} and the text SUCCESS (A); "A" and "B" give WARNING:
     * Mismatch. An empty set on a structure that supports security levels falls through every
     * check and also gives WARNING: Mismatch.
     */
    protected ObjectNode securityLevelLanSummary(ObjectNode node, Vector<Object> values) {
        TreeSet<String> secLevelList = new TreeSet<>();

        Enumeration<?> elements = values.elements();
        while (elements.hasMoreElements()) {
            secLevelList.add(elements.nextElement().toString());
        }
        secLevelList.remove("Not supported");

        if (secLevelList.isEmpty() && node.getSiteStructureType().securityLevelNotSupported()) {
            node.setValue(Column.VALIDATION_SECURITY_LEVEL, "Not supported");
        } else if (secLevelList.contains(CommunicationStatus.PENDING.getStatus())) {
            node.setValue(Column.VALIDATION_SECURITY_LEVEL, CommunicationStatus.PENDING.getStatus());
        } else if (secLevelList.size() == 1) {
            node.setValue(Column.VALIDATION_SECURITY_LEVEL, CommunicationStatus.SUCCESS.getStatus() + " ("
                    + secLevelList.first() + ")");
        } else {
            node.setValue(Column.VALIDATION_SECURITY_LEVEL, CommunicationStatus.WARNING.getStatus() + ": Mismatch");
        }
        return node;
    }

    /**
     * Adds to the given vector in place and returns it, so calls can be nested to join two
     * VersionPack lists in order.
     */
    private Vector<Object> appendToList(Vector<Object> values, Vector<VersionPack> packs) {
        for (VersionPack pack : packs) {
            values.add(pack.getVersion());
        }
        return values;
    }

    /**
     * Validate and return the text to display for Lan Summary.
     */
    @Override
    public ObjectNode lanSummary(ObjectNode rootNode, Column col, Vector vectorOfValues, Vector vectorOfValues2) {
        // Same column dispatch as primelanSummary, but the values are already plain and are joined
        // with addAll; only the version columns keep both vectors separate.
        SwdlLogger.debug(FILE, "ValidateRules: starting lanSummary for node " + rootNode.getId());

        ObjectNode node = rootNode;
        if (col.equals(Column.VALIDATION_VLAN_CHECK)) {
            Vector vectorOfAllValues = new Vector();
            vectorOfAllValues.addAll(vectorOfValues);
            vectorOfAllValues.addAll(vectorOfValues2);
            node = vLanLanSummary(node, vectorOfAllValues);
        } else if (col.equals(Column.VALIDATION_DEVICE_CHECK)) {
            Vector vectorOfAllValues = new Vector();
            vectorOfAllValues.addAll(vectorOfValues);
            vectorOfAllValues.addAll(vectorOfValues2);
            node = contactLanSummary(node, vectorOfAllValues);
        } else if (col.equals(Column.VALIDATION_RUNNING_VERSION) || col.equals(Column.VALIDATION_BANK1_VERSION)
                || col.equals(Column.VALIDATION_BANK2_VERSION)) {
            node = versionLanSummary(node, vectorOfValues, vectorOfValues2, col);
        } else if (col.equals(Column.VALIDATION_TRANSFER_MODE)) {
            Vector vectorOfAllValues = new Vector();
            vectorOfAllValues.addAll(vectorOfValues);
            vectorOfAllValues.addAll(vectorOfValues2);
            node = transferLanSummary(node, vectorOfAllValues);
        } else if (col.equals(Column.VALIDATION_SECURITY_LEVEL)) {
            Vector vectorOfAllValues = new Vector();
            vectorOfAllValues.addAll(vectorOfValues);
            vectorOfAllValues.addAll(vectorOfValues2);
            node = securityLevelLanSummary(node, vectorOfAllValues);
        }
        return node;
    }

    /**
     * Validate and return the text to display for Site Summary.
     */
    @Override
    public ObjectNode siteSummary(ObjectNode rootNode, Column col, Vector vectorOfSummary) {
        // Each helper gets the list of LAN summaries under the site node, with the prime LAN first
        // as contactSiteSummary expects.
        SwdlLogger.debug(FILE, "ValidateRules: starting siteSummary for node " + rootNode.getId());

        ObjectNode node = rootNode;
        if (col.equals(Column.VALIDATION_VLAN_CHECK)) {
            node = vLanSiteSummary(node, vectorOfSummary);
        } else if (col.equals(Column.VALIDATION_DEVICE_CHECK)) {
            node = contactSiteSummary(node, vectorOfSummary);
        } else if (col.equals(Column.VALIDATION_RUNNING_VERSION) || col.equals(Column.VALIDATION_BANK1_VERSION)
                || col.equals(Column.VALIDATION_BANK2_VERSION)) {
            node = versionSiteSummary(node, vectorOfSummary, col);
        } else if (col.equals(Column.VALIDATION_TRANSFER_MODE)) {
            node = transferSiteSummary(node, vectorOfSummary);
        } else if (col.equals(Column.VALIDATION_SECURITY_LEVEL)) {
            node = securityLevelSiteSummary(node, vectorOfSummary);
        }
        return node;
    }

    /**
     * Works like securityLevelLanSummary but on LAN summaries. Once "Not supported" and pending
     * are ruled out, ceiling picks the first entry in string order that is not below the bare
     * WARNING text and copies it to the node; only when no such entry exists is SUCCESS written.
     */
    protected ObjectNode securityLevelSiteSummary(ObjectNode node, Vector vectorOfSummary) {
        TreeSet<String> secLevelList = new TreeSet<>();

        Enumeration<?> elements = vectorOfSummary.elements();
        while (elements.hasMoreElements()) {
            secLevelList.add(elements.nextElement().toString());
        }
        secLevelList.remove("Not supported");

        if (secLevelList.isEmpty() && node.getSiteStructureType().securityLevelNotSupported()) {
            node.setValue(Column.VALIDATION_SECURITY_LEVEL, "Not supported");
        } else if (secLevelList.contains(CommunicationStatus.PENDING.getStatus())) {
            node.setValue(Column.VALIDATION_SECURITY_LEVEL, CommunicationStatus.PENDING.getStatus());
        } else if (secLevelList
                .ceiling(CommunicationStatus.WARNING.getStatus()) != null) {
            node.setValue(Column.VALIDATION_SECURITY_LEVEL, secLevelList
                    .ceiling(CommunicationStatus.WARNING.getStatus()));
        } else {
            node.setValue(Column.VALIDATION_SECURITY_LEVEL, CommunicationStatus.SUCCESS.getStatus());
        }

        return node;
    }

    /**
     * Return the text to display on the node provided from values provided.
     *
     * @param rootNode
     *            - the node to set the text
     * @param vectorOfLastSummary
     *            - the values to process
     *
     * @return rootNode - the node with the text updated, if needed
     */
    @Override
    public ObjectNode translateCell(ObjectNode rootNode, Hashtable<Column, Object> vectorOfLastSummary) {
        // Each key's column handler receives the whole table and may read other columns while
        // updating the node; the wrong-type check runs afterwards on the same table.
        SwdlLogger.debug(FILE, "ValidateRules: starting translateCell for node " + rootNode.getId());

        ObjectNode node = rootNode;
        for (Column colName : vectorOfLastSummary.keySet())
            node = colName.getColumnHandler().translateCellToNode(node, vectorOfLastSummary, colName);

        setValidateMessageWhenWrongDeviceType(vectorOfLastSummary);
        return node;
    }

    /**
     * Needs an exact string match on the device-check value; message 12 is added here and no
     * method of this class removes it.
     */
    private void setValidateMessageWhenWrongDeviceType(Hashtable vectorOfLastSummary) {
        if (vectorOfLastSummary.containsKey(Column.VALIDATION_DEVICE_CHECK)
                && vectorOfLastSummary.get((Column.VALIDATION_DEVICE_CHECK)).equals(
                " - Wrong Application Type")) {
            vmsgStatus.add(12);
        }
    }

    /**
     * @return Returns the startOperation.
     */
    public boolean getstartOperation() {
        return (startOperation);
    }

    /**
     * @return Returns the vmsgStatus.
     */
    public String getdisplaymessage() {
        // Joins all message ids and texts gathered so far; sendState builds the display message
        // from this.
        return vmsgStatus.toString();
    }

    /**
     * @return Returns the optionCheckbox.
     */
    public String getoptionCheckbox() {
        return (optionCheckbox);
    }

    /**
     * @return Returns the optionButton.
     */
    public String getoptionButton() {
        return (optionButton);
    }

    /**
     * Refresh DISPLAY. Run through the tree table and displays base on the
     * values
     *
     * @param _top
     *            - the root node
     * @return - return the new top node
     */
    @Override
    public ObjectNode updateWindowDisplay(ObjectNode _top, Integer index) {
        SwdlLogger.debug(FILE, "ValidateRules: starting updateWindowDisplay for node " + _top.getId());

        // Comparators on the prime LAN (child 0) whose device check starts with FAIL_PROXY are
        // gathered first; the index picks the multisite adapter whose site is looked up to judge
        // comparator redundancy.
        Vector<String> failedIps = findFailedComparators(_top);
        boolean onlyOneRedundantFailed = isOnlyOneRedundantComparatorFailed(_top, failedIps, index);

        ObjectNode top = _top;

        // startOperation starts as true and each blocking step clears it; the option fields are
        // reset so values from the previous refresh do not carry over.
        startOperation = true;
        optionButton = null;
        optionCheckbox = null;
        // status stays empty, so blocking paths send an empty status and allowed paths send
        // operation.
        String status = "";
        // The root must hold a String in the transfer-mode column, or the cast or equals call
        // fails.
        String stringResults = (String) top.getValue(Column.VALIDATION_TRANSFER_MODE);

        String operation = "";

        // Anything other than the two SUCCESS transfer-mode texts, including pending or Not
        // Available, marks the operation "Mismatch"; that value is only sent on allowed paths.
        if (!stringResults.equals(CommunicationStatus.SUCCESS.getStatus() + ": Secure")
                && !stringResults.equals(CommunicationStatus.SUCCESS.getStatus() + ": Clear")) {
            operation = "Mismatch";
        }

        // Counts filesets with a non-empty version. Example: three filesets with versions "x", ""
        // and null count as 1.
        int numberFilesToDownload = 0;

        if (info != null) {
            for (int i = 0; i < info.getCount(); i++) {
                if (info.getVersionOfFileset(i) != null && !info.getVersionOfFileset(i).equals("")) {
                    numberFilesToDownload++;
                }
            }
        }

        // With nothing selected the operation is blocked; messages 9 and 10 depend on flags left
        // by transferSiteSummary, and 11 is dropped so a non-responsive RDM is only reported once
        // a download is chosen.
        if ((info == null) || (numberFilesToDownload == 0)) {
            startOperation = false;
            optionCheckbox = null;
            optionButton = null;
            if (mixingOfSecureAndClear) {
                vmsgStatus.add(9);
            } else if (allClearButSecureCapable) {
                vmsgStatus.add(10);
            }
            vmsgStatus.remove(11);
            sendState(status);
            return top;
        } else {
            // A selection exists, so messages 1 and 9 are cleared before the checks below.
            vmsgStatus.remove(1);
            vmsgStatus.remove(9);
        }

        // Any configured column whose root summary starts with FAIL blocks at once.
        for (Column col : colNames) {
            if (top.getValue(col).toString().startsWith(CommunicationStatus.FAIL.getStatus())) {
                startOperation = false;
                optionCheckbox = null;
                optionButton = null;
                sendState(status);
                return top;
            }
        }

        // Only an exact FAIL on the prime LAN device check blocks here; values that merely start
        // with a failure prefix are handled further down.
        if (((ObjectNode) top.getChildAt(0)).getValue(Column.VALIDATION_DEVICE_CHECK).equals(
                CommunicationStatus.FAIL.getStatus())) {
            startOperation = false;
            optionCheckbox = null;
            optionButton = null;
            sendState(status);
            return top;
        }

        // These tallies ignore disabled subsites. allEnabledSubsitesFailed stays true when no
        // subsite is enabled, and the extra zero-count test below covers the same case.
        boolean onlyPrimeLanSites = false;
        boolean allEnabledSubsitesFailed = true;
        boolean anySubsiteFailed = false;
        boolean noLanFileSelected = true;
        int countEnabledSubsites = 0;

        // Child 0 is taken to be the prime LAN, so at least one child must exist.
        Enumeration<?> children = top.children();
        // Skip the prime lan node:
        children.nextElement();
        if (!children.hasMoreElements()) {
            onlyPrimeLanSites = true;
        }
        // Only an exact FAIL marks a subsite as failed; any other value counts it as enabled and
        // working.
        while (children.hasMoreElements()) {
            ObjectNode node = (ObjectNode) children.nextElement();
            if (!node.isEnabled()) {
                continue;
            }
            if (node.getValue(Column.VALIDATION_DEVICE_CHECK).equals(CommunicationStatus.FAIL.getStatus())) {
                anySubsiteFailed = true;
            } else {
                allEnabledSubsitesFailed = false;
                countEnabledSubsites++;
            }
        }

        // Example: two subsites that are both disabled give a count of 0, so message 3 is added;
        // the operation is blocked only if some selected fileset targets a device type found in a
        // subsite, and otherwise the checks go on.
        if (!onlyPrimeLanSites && (allEnabledSubsitesFailed || countEnabledSubsites == 0)) {
            vmsgStatus.add(3);
            for (int i = 0; i < info.getCount(); i++) {
                if (isLanDevice(top, info.getDeviceType(i)) && info.getVersionOfFileset(i) != null
                        && !info.getVersionOfFileset(i).equals("")) {
                    startOperation = false;
                    optionCheckbox = null;
                    optionButton = null;
                    sendState(status);
                    return top;
                }
            }
        }

        // Kept by contactLanSummary: an RDM is listed while its device check starts with
        // COMMUNICATE_FAIL.
        if (!nonResponsiveRDMs.isEmpty()) {
            vmsgStatus.add(11);
            startOperation = false;
            optionCheckbox = null;
            optionButton = null;
            sendState(status);
            return top;
        }

        // Disables the subsites already chosen for removal and recomputes the site summaries
        // before they are read below.
        if (!onlyPrimeLanSites) {
            top = updateRemovedSubsitesNodes(top, info.getRemovedSubsites());
        }

        // A root whose every value is SUCCESS is allowed at once, skipping the split-VLAN,
        // failed-subsite and proxy checks.
        if (top.allValuesEqual(CommunicationStatus.SUCCESS.getStatus())) {
            startOperation = true;
            sendState(operation);
            return top;
        }
        // A "Split" prime LAN VLAN, as set by setValueForVlanLan, matters only when a selected
        // fileset targets a prime LAN device type. With override the break keeps startOperation
        // false and shows the checkbox, so the operation stays disabled unless
        // info.getAcceptOverride() turns it on later; without override it blocks.
        if (((String) ((ObjectNode) top.getChildAt(0)).getValue(Column.VALIDATION_VLAN_CHECK)).startsWith("Split")) {
            for (int i = 0; i < info.getCount(); i++) {
                if (isPrimeLanDevice(top, info.getDeviceType(i)) && info.getVersionOfFileset(i) != null
                        && !info.getVersionOfFileset(i).equals("")) {
                    startOperation = false;
                    if (override) {
                        optionCheckbox = "Override restriction - WARNING: Operation may FAIL";
                        break;
                    } else {
                        optionCheckbox = null;
                        optionButton = null;
                        sendState(status);
                        return top;
                    }
                }
            }
        }

        // Same split test for each enabled subsite. isLanDevice searches all subsites, not only
        // the split one, and the break leaves only the inner loop, so later split subsites repeat
        // the same assignment.
        Enumeration<?> enumer = top.children();
        enumer.nextElement();
        while (enumer.hasMoreElements()) {
            ObjectNode node = (ObjectNode) enumer.nextElement();
            if (!node.isEnabled()) {
                continue;
            }

            if (((String) node.getValue(Column.VALIDATION_VLAN_CHECK)).startsWith("Split")) {
                for (int i = 0; i < info.getCount(); i++) {
                    if (isLanDevice(top, info.getDeviceType(i)) && info.getVersionOfFileset(i) != null
                            && !info.getVersionOfFileset(i).equals("")) {
                        startOperation = false;
                        if (override) {
                            optionCheckbox = "Override restriction - WARNING: Operation may FAIL";
                            break;
                        } else {
                            optionCheckbox = null;
                            optionButton = null;
                            sendState(status);
                            return top;
                        }
                    }
                }
            }
        }

        // A failed subsite blocks only when a selected fileset targets a subsite device type and
        // no subsite has been removed yet; the button then offers removal and message 2 is added.
        // Once removals exist, the loop stops and the checks continue.
        if (!onlyPrimeLanSites && anySubsiteFailed) {
            for (int i = 0; i < info.getCount(); i++) {
                if (isLanDevice(top, info.getDeviceType(i)) && info.getVersionOfFileset(i) != null
                        && !info.getVersionOfFileset(i).equals("")) {
                    noLanFileSelected = false;
                    if (info.getRemovedSubsites() == null || info.getRemovedSubsites().size() == 0) {
                        startOperation = false;
                        optionButton = "Remove all Astro-TAC Receive Only subsites";
                        vmsgStatus.add(2);
                        sendState(status);
                        return top;
                    } else {
                        break;
                    }
                }
            }

            // No selected fileset targets a subsite device, so the failed subsites do not matter
            // and message 2 is dropped.
            if (noLanFileSelected) {
                vmsgStatus.remove(2);
            }
        }

        // Accepting the override allows the operation with an empty, not null, checkbox and skips
        // the proxy checks below.
        if (info.getAcceptOverride()) {
            startOperation = true;
            optionCheckbox = "";
            sendState(operation);
            return top;
        }

        // A proxy failure on the prime LAN blocks with the override checkbox when a selected
        // fileset targets a prime LAN device, unless exactly one comparator failed in a channel
        // that has two comparators.
        if (((String) ((ObjectNode) top.getChildAt(0)).getValue(Column.VALIDATION_DEVICE_CHECK))
                .startsWith(FAIL_PROXY)) {
            for (int i = 0; i < info.getCount(); i++) {
                if (isPrimeLanDevice(top, info.getDeviceType(i)) && info.getVersionOfFileset(i) != null
                        && !info.getVersionOfFileset(i).equals("")) {
                    if (!onlyOneRedundantFailed) {
                        startOperation = false;
                        optionCheckbox = "Override restriction - WARNING: Operation may FAIL";
                        sendState(status);
                        return top;
                    }
                    break;
                }
            }
        }

        // Unlike the earlier subsite loops this one does not skip disabled subsites, so a removed
        // subsite with a proxy failure still blocks when a subsite device is selected.
        Enumeration<?> enumer1 = top.children();
        enumer1.nextElement();
        while (enumer1.hasMoreElements()) {
            ObjectNode node = (ObjectNode) enumer1.nextElement();
            if (((String) node.getValue(Column.VALIDATION_DEVICE_CHECK)).startsWith(FAIL_PROXY)) {
                for (int i = 0; i < info.getCount(); i++) {
                    if (isLanDevice(top, info.getDeviceType(i)) && info.getVersionOfFileset(i) != null
                            && !info.getVersionOfFileset(i).equals("")) {
                        startOperation = false;
                        optionCheckbox = "Override restriction - WARNING: Operation may FAIL";
                        sendState(status);
                        return top;
                    }
                }
            }
        }

        // Reached with startOperation still true, or false when an override break left it so;
        // either way the operation text is sent.
        sendState(operation);

        return top;
    }

    /**
     * Disables the subsite nodes whose ids are in the removed list and
     * recalculates the site summary for every column.
     *
     * @param _top
     *            - the root node
     * @return - return the new top node
     */
    public ObjectNode updateRemovedSubsitesNodes(ObjectNode _top, Vector<Integer> removedSubsites) {
        // Disabled subsites are not re-enabled here; only the root is set enabled again on every
        // call.
        ObjectNode top = _top;

        top.setEnabled(true);
        // With no removals the method returns before any recomputation and leaves message 2 in
        // place.
        if (removedSubsites == null || removedSubsites.size() == 0) {
            return top;
        }
        // Each id is matched against the number after the first "-" of a subsite node id; example
        // "x-3" matches 3. With no "-", indexOf gives -1 and the whole id is parsed. A non-numeric
        // id is logged and skipped, and the scan stops at the first match.
        for (Integer subsiteId : removedSubsites) {
            Enumeration<?> enumer = top.children();
            enumer.nextElement();
            boolean found = false;
            while (enumer.hasMoreElements() && !found) {
                ObjectNode node = (ObjectNode) enumer.nextElement();
                try {
                    String lanIdString = node.getId();
                    int nodeId = Integer.parseInt(lanIdString.substring(lanIdString.indexOf("-") + 1));
                    if (nodeId == subsiteId.intValue()) {
                        top.getChild(lanIdString).setEnabled(false);
                        found = true;
                    }
                } catch (Exception e) {
                    SwdlLogger.warn(FILE, "Unexpected subsite lan ID.  Cannot remove subsite with ID " + node.getId());
                }
            }
        }

        // The values include the prime LAN at index 0 when it is enabled, matching
        // contactSiteSummary's index convention; siteSummary runs after each child is added, so
        // the last call for a column sees every enabled child.
        for (Column colName : colNames) {
            Vector vect = new Vector();
            Enumeration<?> enumer = top.children();
            while (enumer.hasMoreElements()) {
                ObjectNode node = (ObjectNode) enumer.nextElement();
                if (node.isEnabled()) {
                    vect.addElement(node.getValue(colName));
                }
                top = siteSummary(top, colName, vect);
            }
        }
        // Subsites have been removed, so the failed-subsite message 2 is dropped.
        vmsgStatus.remove(2);

        return top;
    }

    @Override
    public void updateOpSelection(DownloadInfo _info) {
        // Takes effect on the next updateWindowDisplay; it does not refresh the display itself.
        this.info = _info;
    }

    /******************* HELPER FUNCTIONS **************************************************************************/

    protected ObjectNode vLanLanSummary(ObjectNode rootNode, Vector vectorOfValues) {
        // vlanCounts has three slots: slot 0 counts unreadable values and the value 0, while slots
        // 1 and 2 count VLANs 1 and 2. Arrays.asList gives a fixed-size list, so set works but add
        // would not.
        SwdlLogger.debug(FILE, "ValidateRules: starting vLanLanSummary method for node " + rootNode.getId());
        List<Integer> vlanCounts = Arrays.asList(0, 0, 0);
        ObjectNode node = rootNode;
        // An empty list on a structure whose VLAN always succeeds reads "Not supported"; an empty
        // list otherwise reaches the next test with slot 0 equal to size 0 and reads "Not
        // Available".
        if (vectorOfValues.size() == 0 && node.getSiteStructureType().vlanAlwaysSuccess()) {
            node.setValue(Column.VALIDATION_VLAN_CHECK, "Not supported");
            return node;
        }

        SummaryInformation smallInfo = new SummaryInformation();
        smallInfo.setPendingFlag(checkVlans(vlanCounts, vectorOfValues));
        // Only when every value is unreadable and none is pending; pending values are not counted
        // in slot 0, so "PENDING" with one unreadable value (1 of 2) goes on to
        // setValueForVlanLan.
        if (vlanCounts.get(0) == vectorOfValues.size()) {
            node.setValue(Column.VALIDATION_VLAN_CHECK, "Not Available");
            return node;
        }
        node = setValueForVlanLan(smallInfo, vlanCounts, node);

        return node;
    }

    /**
     * Numbers index vlanCounts directly, so a value outside 0 to 2 throws an index exception that
     * is not caught here; only NumberFormatException is handled. Returns whether any value was
     * exactly PENDING.
     */
    private boolean checkVlans(List<Integer> vlanCounts, Vector vectorOfValues) {
        boolean pendingFlag = false;
        Enumeration<?> enumer = vectorOfValues.elements();
        while (enumer.hasMoreElements()) {
            String value = (String) enumer.nextElement();
            try {
                int val = Integer.valueOf(value);
                vlanCounts.set(val, vlanCounts.get(val) + 1);
            } catch (NumberFormatException e) {
                if (value.equals(CommunicationStatus.PENDING.getStatus())) {
                    pendingFlag = true;
                } else {
                    vlanCounts.set(0 ,vlanCounts.get(0) + 1);
                }
            }
        }
        return pendingFlag;
    }

    /**
     * Returns the VLAN number with the largest count, ignoring slot 0. On a tie max keeps the
     * first, so counts [0,2,2] or all zeros give 1.
     */
    private int countMajorityValue(List<Integer> vlanCounts) {
        return IntStream.range(1, vlanCounts.size()).boxed().max(Comparator.comparingInt(vlanCounts::get)).get();
    }

    private boolean areDifferentVlans(List<Integer> vlanCounts) {
        // Called with slots 1 and 2 only, so it is true exactly when both VLANs have devices.
        return vlanCounts.stream().filter(i -> i > 0).count() > 1;
    }

    /**
     * Example: counts [1,3,2] show both VLANs, so the text is "Split (1)" and message 4 is added;
     * [2,0,1] reads "SUCCESS (2)", since unreadable values are ignored once any number is present.
     */
    private ObjectNode setValueForVlanLan(SummaryInformation smallInfo, List<Integer> vlanCounts,
            ObjectNode node) {
        boolean noDifferentVlans = !areDifferentVlans(vlanCounts.subList(1, vlanCounts.size()));
        int majorityValue = countMajorityValue(vlanCounts);
        // Leaves the node's previous value until no device is pending.
        if (smallInfo.pendingFlag) {
            // DO NOTHING
        } else if (!noDifferentVlans) {
            node.setValue(Column.VALIDATION_VLAN_CHECK, "Split (" + majorityValue + ")");
            vmsgStatus.add(4);
        } else {
            node.setValue(Column.VALIDATION_VLAN_CHECK, CommunicationStatus.SUCCESS.getStatus() + " (" + majorityValue
                    + ")");
        }
        return node;
    }

    /**
     * Validate/Calculate VLAN status in site level from values information.
     *
     * @param node
     * @param vectorOfSummary
     */
    protected ObjectNode vLanSiteSummary(ObjectNode node, Vector vectorOfSummary) {
        // The first "Split" entry decides, giving CRITICAL: Split with override and WARNING
        // without; a PENDING entry found before any Split returns without setting a value, so the
        // order of the entries matters.
        SwdlLogger.debug(FILE, "ValidateRules: starting vLanSiteSummary method for node " + node.getId());
        Enumeration<?> enumer = vectorOfSummary.elements();
        while (enumer.hasMoreElements()) {
            String currSummary = (String) enumer.nextElement();
            if (currSummary.startsWith("Split")) {
                if (override) {
                    node.setValue(Column.VALIDATION_VLAN_CHECK, CommunicationStatus.CRITICAL.getStatus() + ": "
                            + "Split");
                } else {
                    node.setValue(Column.VALIDATION_VLAN_CHECK, CommunicationStatus.WARNING.getStatus());
                }
                return node;
            }
            if (currSummary.equals(CommunicationStatus.PENDING.getStatus())) {
                return node;
            }
        }
        node.setValue(Column.VALIDATION_VLAN_CHECK, CommunicationStatus.SUCCESS.getStatus());
        return node;
    }

    /**
     * Validation/calculation contact status in the Primary LAN.
     * 
     * @param node
     * @param valueOfSC
     * @param valueOfCh
     * 
     * @return ObjectNode - new node with values set
     */
    protected ObjectNode contactPrimeLanSummary(ObjectNode node, Vector<VersionPack> valueOfSC,
            Vector<VersionPack> valueOfCh) {
        // The first vector is treated as SC values and the second as channel values. The outcome,
        // in order: pending leaves the node unchanged, an SC FAIL gives FAIL and message 5, a
        // channel proxy failure gives FAIL_PROXY and message 6, any other FAIL gives WARNING and
        // message 7, and otherwise the site structure type sets the value.
        SwdlLogger.debug(FILE, "ValidateRules: starting contactPrimeLanSummary method for node " + node.getId());

        SummaryInformation smallInfo = new SummaryInformation();
        checkContactPrimeLanValueForSC(smallInfo, valueOfSC);

        checkContactPrimeLanValueForChannels(smallInfo, valueOfCh);
        node = setValueForContactPrimeLan(smallInfo, node);
        return node;
    }

    private void checkContactPrimeLanValueForSC(SummaryInformation smallInfo, Vector valueOfSC) {
        Enumeration<VersionPack> enumer = valueOfSC.elements();
        while (enumer.hasMoreElements()) {
            // getVersion must hold a String here, or the cast fails.
            String version = (String) enumer.nextElement().getVersion();
            if (version.startsWith(CommunicationStatus.FAIL.getStatus())) {
                smallInfo.setAnyFail(true);
                smallInfo.setAnySCFailFlag(true);
            } else if (version.startsWith(CommunicationStatus.PENDING.getStatus())) {
                smallInfo.setPendingFlag(true);
            }
        }
    }

    private void checkContactPrimeLanValueForChannels(SummaryInformation smallInfo, Vector valueOfCh) {
        Enumeration<VersionPack> enumer = valueOfCh.elements();
        while (enumer.hasMoreElements()) {
            String version = (String) enumer.nextElement().getVersion();
            // FAIL_PROXY is tested before FAIL so that a proxy failure sets only proxyFail; only
            // channel values can raise it.
            if (version.startsWith(FAIL_PROXY)) {
                smallInfo.setProxyFail(true);
            } else if (version.startsWith(CommunicationStatus.FAIL.getStatus())) {
                smallInfo.setAnyFail(true);
            } else if (version.startsWith(CommunicationStatus.PENDING.getStatus())) {
                smallInfo.setPendingFlag(true);
            }
        }
    }

    private ObjectNode setValueForContactPrimeLan(SummaryInformation smallInfo, ObjectNode node) {
        if (smallInfo.pendingFlag) {
            // wait until all completed or all Fail
        } else if (smallInfo.anySCFailFlag) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.FAIL.getStatus());
            vmsgStatus.add(5);
        } else if (smallInfo.proxyFail) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, FAIL_PROXY);
            vmsgStatus.add(6);
        } else if (smallInfo.anyFail) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.WARNING.getStatus());
            vmsgStatus.add(7);
        } else {
            // With no pending and no failure, the value is left to the node's site structure type.
            node.getSiteStructureType().setValueForNode(node);
        }
        return node;
    }

    /**
     * Validation/calculation versions status in the Primary LAN.
     * 
     * @param rootNode
     * @param col
     * @param valueOfSC
     * @param valueOfCh
     * 
     * @return ObjectNode - new node with values set
     */
    protected ObjectNode versionPrimeLanSummary(ObjectNode rootNode, Vector<VersionPack> valueOfSC,
            Vector<VersionPack> valueOfCh, Column col) {
        SwdlLogger.debug(FILE, "ValidateRules: starting versionPrimeLanSummary method for node " + rootNode.getId());

        ObjectNode node = rootNode;
        // Structures without version support read "Not supported" and add no version warnings.
        if (node.getSiteStructureType().versionNotSupported()) {
            node.setValue(col, "Not supported");
            return node;
        }

        VersionSummary summary = new VersionSummary();
        summary.addValues(valueOfSC);
        summary.addValues(valueOfCh);
        // A null result leaves the node's value as it is; refineIncludingProxy and the second
        // calculation run only when the first pass yields a value.
        String nodeValue = summary.calculatePrimeLanNodeValue();

        if (nodeValue != null) {
            summary.refineIncludingProxy(valueOfSC, valueOfCh, col);
            nodeValue = summary.calculatePrimeLanNodeValue();
        }

        if (nodeValue != null) {
            node.setValue(col, nodeValue);
        }

        // Warnings gathered by the summary are added even when no value was set on the node.
        Enumeration<Integer> enumer = summary.getPrimeLanWarnings();
        while (enumer.hasMoreElements()) {
            vmsgStatus.add(enumer.nextElement());
        }

        return node;
    }

    /**
     * 
     * @param rootNode
     * @param vectorOfvalues
     * 
     * @return ObjectNode - new node with values set
     */
    protected ObjectNode contactLanSummary(ObjectNode rootNode, Vector vectorOfvalues) {
        // The outcome, in order: pending, then FAIL when every value is a proxy or communication
        // failure, then FAIL_PROXY with message 6, then WARNING with message 7, then SUCCESS. Only
        // a value that is none of those three kinds clears allCommunicationFails, so an empty list
        // gives FAIL and [FAIL_PROXY…, COMMUNICATE_FAIL…] gives FAIL, while [FAIL_PROXY…, another
        // value] gives FAIL_PROXY.
        SwdlLogger.info(FILE, "ValidateRules: starting contactLanSummary method for node " + rootNode.getId());
        ObjectNode node = rootNode;
        boolean hasPending = false;
        boolean allCommunicationFails = true;
        boolean hasProxy = false;
        boolean hasCommunicationFail = false;

        Enumeration<?> enumer = vectorOfvalues.elements();
        while (enumer.hasMoreElements()) {
            String currSummary = (String) enumer.nextElement();
            if (currSummary.startsWith(CommunicationStatus.PENDING.getStatus())) {
                hasPending = true;
            } else if (currSummary.startsWith(FAIL_PROXY)) {
                hasProxy = true;
                if (!currSummary.startsWith(FAIL_PROXY)) {
                    allCommunicationFails = false;
                }
            } else if (currSummary.startsWith(COMMUNICATE_FAIL)) {
                hasCommunicationFail = true;
                if (!currSummary.startsWith(COMMUNICATE_FAIL)) {
                    allCommunicationFails = false;
                }
            } else {
                allCommunicationFails = false;
            }
        }
        // Returning here skips the RDM scan, so nonResponsiveRDMs keeps the entries from the last
        // non-pending pass for these children.
        if (hasPending) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.PENDING.getStatus());
            return node;
        } else if (allCommunicationFails) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.FAIL.getStatus());
        } else if (hasProxy) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, FAIL_PROXY);
            vmsgStatus.add(6);
        } else if (hasCommunicationFail) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.WARNING.getStatus());
            vmsgStatus.add(7);
        } else {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.SUCCESS.getStatus());
        }

        // An RDM child that fails to communicate blocks the operation in updateWindowDisplay,
        // through nonResponsiveRDMs, until it answers again.
        Enumeration<?> children = node.children();
        while (children.hasMoreElements()) {
            ObjectNode currentNode = (ObjectNode) children.nextElement();
            // Only RDM children are tracked; ids are added or removed on each pass, and the
            // TreeSet keeps one entry per id.
            if (currentNode.getdeviceType() == DeviceTypeConstantInformation.RDM) {
                if (((String) currentNode.getValue(Column.VALIDATION_DEVICE_CHECK)).startsWith(COMMUNICATE_FAIL)) {
                    nonResponsiveRDMs.add(currentNode.getId());
                } else {
                    nonResponsiveRDMs.remove(currentNode.getId());
                }
            }
        }

        return node;
    }

    /**
     * Validation/calculation programming status in the Lan.
     * 
     * @param rootNode
     * @param vectorOfvalues
     * 
     * @return ObjectNode - new node with values set
     */
    protected ObjectNode transferLanSummary(ObjectNode rootNode, Vector vectorOfvalues) {
        // An empty list on a structure without transfer-mode support reads "Not supported"; an
        // empty list otherwise ends as "Not Available".
        SwdlLogger.debug(FILE, "ValidateRules: starting transferLanSummary method for node " + rootNode.getId());

        ObjectNode node = rootNode;

        if (vectorOfvalues.size() == 0 && node.getSiteStructureType().transferModeNotSupported()) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, "Not supported");
            return node;
        }
        SummaryInformation smallInfo = checkLanTransferModeValue(vectorOfvalues);
        node = setValueForLanTrasferMode(smallInfo, node);
        return node;
    }

    /**
     * UNSUPPORTED counts as a failure, "Secure" must match exactly, and "Clear" needs only a
     * prefix; values of any other form are ignored. The class-wide onlyClearCapableFound flag is
     * also set here.
     */
    private SummaryInformation checkLanTransferModeValue(Vector vectorOfvalues) {
        SummaryInformation smallInfo = new SummaryInformation();
        Enumeration<?> enumer = vectorOfvalues.elements();
        while (enumer.hasMoreElements()) {
            String currSummary = (String) enumer.nextElement();
            if (currSummary.startsWith(CommunicationStatus.UNSUPPORTED.getStatus())) {
                smallInfo.setAnyFail(true);
            } else if (currSummary.startsWith(CommunicationStatus.PENDING.getStatus())) {
                smallInfo.setPendingFlag(true);
            } else if (currSummary.equals("Secure")) {
                smallInfo.incrementSecure();
            } else if (currSummary.startsWith("Clear")) {
                smallInfo.incrementClear();
                if (!currSummary.endsWith("*")) {
                    onlyClearCapableFound = true;
                }
            }
        }
        return smallInfo;
    }

    /**
     * Example: two Secure and one Clear give CRITICAL: Mismatch; pending takes precedence over
     * everything.
     */
    private ObjectNode setValueForLanTrasferMode(SummaryInformation smallInfo, ObjectNode node) {
        if (smallInfo.pendingFlag) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, CommunicationStatus.PENDING.getStatus());
        } else if (smallInfo.anyFail || smallInfo.secureAndClearExist()) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, CommunicationStatus.CRITICAL.getStatus() + ": Mismatch");
        } else if (smallInfo.onlySecure()) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, CommunicationStatus.SUCCESS.getStatus() + ": Secure");
        } else if (smallInfo.onlyClear()) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, CommunicationStatus.SUCCESS.getStatus() + ": Clear");
        } else {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, "Not Available");
        }
        return node;
    }

    /**
     * Validation/calculation versions status in the Lan.
     * 
     * @param rootNode
     * @param vectorOfValues
     * @param vectorOfValues2
     * @param col
     * 
     * @return ObjectNode - new node with values set
     */
    protected ObjectNode versionLanSummary(ObjectNode rootNode, Vector vectorOfValues, Vector vectorOfValues2,
            Column col) {
        // Same two-pass scheme as versionPrimeLanSummary, using the LAN calculation and warnings;
        // there is no not-supported check at this level.
        SwdlLogger.debug(FILE, "ValidateRules: starting versionLanSummary method for node " + rootNode.getId());

        ObjectNode node = rootNode;

        VersionSummary summary = new VersionSummary();
        summary.addValues(vectorOfValues);
        summary.addValues(vectorOfValues2);
        String nodeValue = summary.calculateLanNodeValue();

        if (nodeValue != null) {
            summary.refineIncludingProxy(vectorOfValues, vectorOfValues2);
            nodeValue = summary.calculateLanNodeValue();
        }

        if (nodeValue != null) {
            node.setValue(col, nodeValue);
        }
        Enumeration<Integer> enumer = summary.getLanWarnings();
        while (enumer.hasMoreElements()) {
            vmsgStatus.add(enumer.nextElement());
        }

        return node;
    }

    /**
     * Validation/calculation contact status in the Site.
     * 
     * @param parentNode
     * @param vectorOfSummary
     * 
     * @return ObjectNode - new node with values set
     */
    protected ObjectNode contactSiteSummary(ObjectNode parentNode, Vector vectorOfSummary) {
        SwdlLogger.debug(FILE, "ValidateRules: starting contactSiteSummary method for node " + parentNode.getId());
        boolean hasPending = false;
        boolean hasFailOrWarning = false;
        int i = 0;
        // Only the enabled children are summarised, so index i is mapped to the i-th of them.
        Vector<ObjectNode> enabledChildren = new Vector<ObjectNode>();
        for (ObjectNode child : parentNode.getChildren()) {
            if (child.isEnabled()) {
                enabledChildren.add(child);
            }
        }
        // Reset on each call, so only the failures in this vector are reported.
        invalidSubsites = null;
        Enumeration<?> enumer = vectorOfSummary.elements();
        while (enumer.hasMoreElements()) {
            String currSummary = (String) enumer.nextElement();
            // A FAIL or WARNING prefix marks the site as WARNING, but only an exact FAIL at a
            // position above 0 records a subsite. Example: [SUCCESS, FAIL, SUCCESS] with enabled
            // children ids "a-0", "a-4", "a-7" gives invalidSubsites [4] and message 2. A vector
            // longer than the enabled children makes get throw.
            if (currSummary.startsWith(CommunicationStatus.FAIL.getStatus())
                    || currSummary.startsWith(CommunicationStatus.WARNING.getStatus())) {
                hasFailOrWarning = true;
            }
            // Index 0 is the prime LAN and is never listed. Later indexes are mapped to the enabled
            // child at the same position, so the vector must list them in tree order.
            if (currSummary.equals(CommunicationStatus.FAIL.getStatus()) && i > 0) {
                if (invalidSubsites == null) {
                    invalidSubsites = new Vector<Integer>();
                }

                String lanIdString = enabledChildren.get(i).getId();
                String idNumber = lanIdString.substring(lanIdString.indexOf("-") + 1);
                try {
                    // A non-numeric id is logged, but the list has already been created, so
                    // message 2 is still added with an empty list.
                    invalidSubsites.add(new Integer(idNumber));
                } catch (Exception e) {
                    SwdlLogger.warn(FILE,
                            "Unexpected subsite lan ID caused an error.  Cannot set invalid subsite with ID "
                                    + idNumber);
                }
            }
            if (currSummary.equals(CommunicationStatus.PENDING.getStatus())) {
                hasPending = true;
            }
            i++;
        }
        // Message 2 is only added here; updateWindowDisplay and updateRemovedSubsitesNodes remove
        // it.
        if (null != invalidSubsites) {
            vmsgStatus.add(2);
        }
        if (hasPending) {
            // wait until all completed or all Fail - do nothing
        } else if (hasFailOrWarning) {
            parentNode.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.WARNING.getStatus());
        } else {
            parentNode.setValue(Column.VALIDATION_DEVICE_CHECK, CommunicationStatus.SUCCESS.getStatus());
        }
        return parentNode;
    }

    /**
     * Validation/calculation programming status in the Site.
     * 
     * @param node
     * @param vectorOfSummary
     * 
     * @return ObjectNode - new node with values set
     */
    protected ObjectNode transferSiteSummary(ObjectNode node, Vector vectorOfSummary) {
        // Reads the texts that setValueForLanTrasferMode writes; "Not Available" and "Not
        // supported" entries count toward nothing. Both class flags are reset first, so they
        // describe only this call. A Secure LAN next to a Clear LAN gives the mismatch text
        // without setting mixingOfSecureAndClear.
        SwdlLogger.debug(FILE, "ValidateRules: starting transferSiteSummary method for node " + node.getId());
        boolean hasPending = false;
        boolean hasUnsupported = false;
        int numberSecure = 0;
        int numberClear = 0;
        mixingOfSecureAndClear = false;
        allClearButSecureCapable = false;
        Enumeration<?> enumer = vectorOfSummary.elements();
        while (enumer.hasMoreElements()) {
            String currSummary = (String) enumer.nextElement();
            if (currSummary.startsWith(CommunicationStatus.UNSUPPORTED.getStatus())) {
                hasUnsupported = true;
            } else if (currSummary.startsWith(CommunicationStatus.PENDING.getStatus())) {
                hasPending = true;
            } else if (currSummary.equals(CommunicationStatus.SUCCESS.getStatus() + ": Secure")) {
                numberSecure++;
            } else if (currSummary.equals(CommunicationStatus.SUCCESS.getStatus() + ": Clear")) {
                numberClear++;
            } else if (currSummary.equals(CommunicationStatus.CRITICAL.getStatus() + ": Mismatch")) {
                mixingOfSecureAndClear = true;
            }
        }
        if (hasPending) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, CommunicationStatus.PENDING.getStatus());
        } else if (hasUnsupported || mixingOfSecureAndClear || (numberClear > 0 && numberSecure > 0)) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, CommunicationStatus.CRITICAL.getStatus() + ": Mismatch");
        } else if (numberSecure > 0 && numberClear == 0) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, CommunicationStatus.SUCCESS.getStatus() + ": Secure");
        } else if (numberClear > 0 && numberSecure == 0) {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, CommunicationStatus.SUCCESS.getStatus() + ": Clear");
            // Example: two LANs reading SUCCESS: Clear, while no Clear value without "*" has been
            // seen, set allClearButSecureCapable, and updateWindowDisplay then adds message 10
            // when nothing is selected.
            if (!onlyClearCapableFound) {
                allClearButSecureCapable = true;
            }
        } else {
            node.setValue(Column.VALIDATION_TRANSFER_MODE, "Not Available");
        }

        return node;
    }

    /**
     * Validate and return the text to display for version of site.
     * 
     * @param node
     * @param vectorOfSummary
     * @param col
     * 
     * @return ObjectNode - new node with values set
     */
    protected ObjectNode versionSiteSummary(ObjectNode node, Vector vectorOfSummary, Column col) {
        SwdlLogger.debug(FILE, "ValidateRules: starting versionSiteSummary method for node " + node.getId());

        boolean hasPending = false;
        boolean hasWarning = false;
        boolean hasNotAvailable = false;

        Enumeration<?> enumer = vectorOfSummary.elements();
        while (enumer.hasMoreElements()) {
            // Values must be of type Version. Because of the else-if chain, a value that contains
            // the WARNING text is not also checked for pending.
            Version currSummary = (Version) enumer.nextElement();
            if (currSummary.contains(CommunicationStatus.WARNING.getStatus())) {
                hasWarning = true;
            } else if (currSummary.contains(CommunicationStatus.PENDING.getStatus())) {
                hasPending = true;
            } else if (currSummary.contains("Not Available")) {
                hasNotAvailable = true;
            }
        }

        // Pending leaves the node unchanged, even when a warning was also seen; an empty list
        // gives SUCCESS.
        if (hasPending) {
            // wait until all completed or all Failed - do nothing
        } else if (hasWarning) {
            node.setValue(col, CommunicationStatus.WARNING.getStatus() + ": Mismatch");
        } else if (hasNotAvailable) {
            node.setValue(col, CommunicationStatus.WARNING.getStatus());
        } else {
            node.setValue(col, CommunicationStatus.SUCCESS.getStatus());
        }

        return node;
    }

    /**
     * @desc Method invoked with a valid option and send events to the button
     *       panel after send to discriminator
     */
    protected void sendState(String status) {
        // retTrapPort runs first so its trap message is part of the display message built just
        // below.
        if (startOperation) {
            retTrapPort();
        }
        ButtonsState s = new ButtonsState();
        s.setStartOperation(startOperation);
        s.setOptionButton(optionButton);
        s.setOptionCheckbox(optionCheckbox);
        s.setDisplayMessage(getdisplaymessage());
        s.setInvalidSubsites(invalidSubsites);
        SwdlLogger.debug(FILE, "Sending rules state with: startOperation " + s.getStartOperation().toString()
                + " option button " + s.getOptionButton() + " option checkbox " + s.getOptionCheckbox()
                + " display Message " + s.getDisplayMessage());
        // The status argument travels with the event next to the button state.
        DiscriminatorCtrl.instance().addEvent(new SWDLButtonDisplayEvent(s, status, operationId));

    }

    /**
     * Returns a boolean indicating whether the device of the specified type is
     * located as one of the devices in the TreeNode passed in.
     *
     * @param rootNode
     *            Top-level site information which will be searched for the
     *            specified prime lan device type.
     * @param targetDeviceType
     *            Type of prime LAN device to return status for.
     * @return boolean - true if the device exists and false otherwise
     */
    protected boolean isPrimeLanDevice(ObjectNode rootNode, DeviceTypeConstantInformation targetDeviceType) {
        // Looks only at the direct children of the prime LAN node (child 0), comparing device
        // types by reference.
        DeviceTypeConstantInformation currentDeviceType;
        Enumeration<?> primeLanDevices = ((ObjectNode) rootNode.getChildAt(0)).children();
        while (primeLanDevices.hasMoreElements()) {
            ObjectNode currentNode = (ObjectNode) primeLanDevices.nextElement();
            currentDeviceType = currentNode.getdeviceType();
            if (targetDeviceType == currentDeviceType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a boolean indicating whether the device of the specified type is
     * located as one of the devices in the TreeNode passed in.
     *
     * @param node
     *            Top-level site information which will be searched for the
     *            specified LAN device type.
     * @param targetDeviceType
     *            Type of LAN device to return status for.
     * 
     * @return boolean - true if device type is valid and false otherwise
     */
    protected boolean isLanDevice(ObjectNode node, DeviceTypeConstantInformation targetDeviceType) {
        // Searches the direct children of every subsite, disabled ones included; child 0 must
        // exist, since it is skipped unchecked.
        DeviceTypeConstantInformation currentDeviceType;
        Enumeration<?> subsites = node.children();
        // Skip the prime lan node:
        subsites.nextElement();

        while (subsites.hasMoreElements()) {
            Enumeration<?> subsiteDevices = ((ObjectNode) subsites.nextElement()).children();
            while (subsiteDevices.hasMoreElements()) {
                ObjectNode currentNode = (ObjectNode) subsiteDevices.nextElement();
                currentDeviceType = currentNode.getdeviceType();
                if (targetDeviceType == currentDeviceType) {
                    return true;
                }
            }
        }
        return false;
    }

    protected int retTrapPort() {
        // When the port cannot be obtained the initial value is returned unchanged and a warning
        // text is stored instead.
        int trapPort = -100;
        String statusMessage = "";

        PortManager mgr = new PortManager();
        try {
            trapPort = mgr.retTrapPort();
            statusMessage = "The Software Download Manager is able to receive SNMP Traps.\n"
                    + "It will register for traps on UDP port: " + trapPort;
            SwdlLogger.info(FILE, statusMessage);
        } catch (SocketException socketException) {
            statusMessage = "WARNING: The Software Download Manager is not able to receive SNMP Traps.\n"
                    + "It will poll for status.\n\n" + "More Information:\n" + "   "
                    + socketException.getMessage() + "\n";
            SwdlLogger.warn(FILE, statusMessage);
        }
        // The previous trap message is replaced, so at most one "Msg_Trap" entry is held at any
        // time.
        vmsgStatus.remove("Msg_Trap");
        vmsgStatus.add("Msg_Trap", statusMessage);
        return trapPort;
    }

    /**
     * Returns the IP addresses of prime LAN comparators whose device check starts with FAIL_PROXY;
     * each device-check value must be a String.
     */
    protected Vector<String> findFailedComparators(ObjectNode node) {

        Vector<String> failedIps = new Vector<>();

        Enumeration<?> primeLanDevices = ((ObjectNode) node.getChildAt(0)).children();

        while (primeLanDevices.hasMoreElements()) {
            ObjectNode currentNode = (ObjectNode) primeLanDevices.nextElement();
            if (currentNode.getdeviceType() == DeviceTypeConstantInformation.COMPARATOR) {
                String ipAddress = currentNode.getIPAddress();
                String status = (String) currentNode.getValue(Column.VALIDATION_DEVICE_CHECK);
                if (status.startsWith(FAIL_PROXY)) {
                    failedIps.add(ipAddress);
                }
            }
        }

        return failedIps;
    }

    /**
     * Looks up the current site's channels in SiteStateDB and, only for channels with exactly two
     * comparators, counts how many of them have an IP in failedIps. True when the highest such
     * count is exactly 1. Example: channel A with 1 of 2 failed and channel B with 0 of 2 gives
     * true; if B had 2 of 2 failed the result is false. Channels with other comparator counts are
     * ignored.
     */
    protected boolean isOnlyOneRedundantComparatorFailed(ObjectNode node, Vector<String> failedIps, Integer index) {
        boolean result = false;

        SiteSWDL mode = MultisiteAdapterFactory.getMultiSiteAdapter(index).getSiteMode();
        int zone = mode.getZoneId();
        int site = mode.getSiteId();
        int subsite = mode.getSubsiteId();

        Enumeration<?> channels = SiteStateDB.getInstance().getSite(zone, site, subsite).getSubSystem()
                .getAllChannels();
        int maxNumberOfFailures = 0;
        while (channels.hasMoreElements()) {
            Channel channel = ((Channel) channels.nextElement());
            int channelNumberOfFailures = 0;
            int numberOfComparators = 0;
            Enumeration<?> channelDevices = channel.getAllDevices();
            while (channelDevices.hasMoreElements()) {
                IPDevice device = ((IPDevice) channelDevices.nextElement());
                String ipAddress = device.getIpAddressNoDNS();
                if (device.getDeviceTypeInfo() == DeviceTypeConstantInformation.COMPARATOR) {
                    if (failedIps.contains(ipAddress)) {
                        channelNumberOfFailures++;
                    }
                    numberOfComparators++;
                }
            }
            if (2 == numberOfComparators) {
                maxNumberOfFailures = channelNumberOfFailures > maxNumberOfFailures ? channelNumberOfFailures
                        : maxNumberOfFailures;
            }
        }
        if (maxNumberOfFailures == 1) {
            result = true;
        }

        return result;
    }

    /**
     * A scratch tally built fresh for each summary call, so nothing carries over between calls;
     * the fields default to false and 0.
     */
    class SummaryInformation {
        boolean pendingFlag;
        boolean anySCFailFlag;
        boolean proxyFail;
        boolean anyFail;
        int secureCounter;
        int clearCounter;

        void setPendingFlag(boolean pendingFlag) {
            this.pendingFlag = pendingFlag;
        }

        void setAnySCFailFlag(boolean anySCFailFlag) {
            this.anySCFailFlag = anySCFailFlag;
        }

        void setProxyFail(boolean proxyFail) {
            this.proxyFail = proxyFail;
        }

        void setAnyFail(boolean anyFail) {
            this.anyFail = anyFail;
        }

        void incrementSecure() {
            secureCounter++;
        }

        void incrementClear() {
            clearCounter++;
        }

        /**
         * True only when both modes were seen, for example one Secure and one Clear; none of these
         * three checks holds when both counters are 0.
         */
        boolean secureAndClearExist() {
            return clearCounter > 0 && secureCounter > 0;
        }

        boolean onlySecure() {
            return secureCounter > 0 && clearCounter == 0;
        }

        boolean onlyClear() {
            return clearCounter > 0 && secureCounter == 0;
        }
    }
}
