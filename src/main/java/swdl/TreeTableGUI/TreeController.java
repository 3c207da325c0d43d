/*
 * Drives the site view of one operation panel through a validation run. An Initialize event
 * rebuilds the tree from the validation info and starts a time-out for each device that has an IP
 * address. Each Update event, or a time-out that fires while its device is still pending, writes a
 * device's results through the validation rules and sums up that device's LAN and the site again.
 * Update Complete sums up every LAN, then the site, and lets the rules set the window display. A
 * button display event then stores the verdict, passes the transfer mode and the split-VLAN flag
 * to the site state, and hands the verdict to the adapter.
 */
package swdl.TreeTableGUI;

import com.motorolasolutions.swdl.common.gui.JTreeTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import pnm.srvmgr.TransferService;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLButtonDisplayEvent;
import swdl.Discriminator.SWDLValidateEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.DeviceCollection;
import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemManagerCallbackIF;
import swdl.SubsystemValidation.SubsystemValidationInfo;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SubsystemValidation.SubsystemValidationWorker;
import swdl.SubsystemValidation.column.Column;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.SiteStructureType;
import swdl.Util.SwdlLogger;
import swdl.Util.SwdlPendingTimer;

/**
 * The site view of one operation panel: builds the tree of the site (the site, its LANs, their
 * devices) when validation starts, writes each device's results into it with the validation
 * rules, sums up the LANs and the site, and hands the rules' verdict to the adapter when
 * validation is complete. Its methods run on the event thread (DiscriminatorCtrl delivers there).
 */
public class TreeController {
    private static final String FILE = "TreeController.java";

    private final int operationId;
    private final JScrollPane siteView;
    private final JPopupMenu siteViewPopupMenu;

    private JTreeTable treeTable;
    private ValidationModel model;
    private ValidateRules rules;
    /**
     * The site row; its children are LAN rows and theirs are device rows. While it is null,
     * handleValidateEvent drops every event except Initialize.
     */
    private ObjectNode root;
    private List<Column> columns;
    /**
     * Kept so that refreshDevices can start workers again for the same collections and columns.
     */
    private SubsystemValidationInfo info;
    /**
     * Device rows by device id, so that an Update event finds the row to fill.
     */
    private final Hashtable<String, ObjectNode> devices = new Hashtable<>();
    /**
     * The last verdict of the rules, read by hasInvalidSubsites; it is null until a button display
     * event arrives.
     */
    private ButtonsState buttonsState;

    public TreeController(int operationId, JScrollPane siteView, JPopupMenu siteViewPopupMenu) {
        this.operationId = operationId;
        this.siteView = siteView;
        this.siteViewPopupMenu = siteViewPopupMenu;
    }

    /**
     * null until validation has built the site view.
     */
    public JTreeTable getTreeTable() {
        return treeTable;
    }

    /**
     * True when the last validation found subsites that failed.
     */
    public boolean hasInvalidSubsites() {
        // Having no verdict yet and having no invalid-subsite list both count as no failed
        // subsite.
        return buttonsState != null && buttonsState.getInvalidSubsites() != null
                && !buttonsState.getInvalidSubsites().isEmpty();
    }

    /**
     * Drops the site view (Disconnect).
     */
    public void clear() {
        // Once root is null, a time-out started for the old tree finds that its row is no longer
        // under root and does nothing.
        treeTable = null;
        model = null;
        rules = null;
        info = null;
        root = null;
        devices.clear();
        buttonsState = null;
    }

    public void handleValidateEvent(SWDLValidateEvent event) {
        SwdlLogger.debug(FILE, "Validation event " + event.getEventType() + " for operation " + operationId);
        // Initialize is handled even when no tree exists, because it builds one and replaces any
        // earlier tree.
        if ("Initialize".equals(event.getEventType())) {
            initialize((SubsystemValidationInfo) event.getInfo());
        } else if (root == null) {
            SwdlLogger.warn(FILE, "Validation event " + event.getEventType() + " without a site view, dropped");
        } else if ("Update".equals(event.getEventType())) {
            update((SubsystemValidationStatus) event.getInfo());
        } else if ("Update Complete".equals(event.getEventType())) {
            // The LANs are summed up first, because summarizeSite reads the values of the LAN
            // rows.
            for (ObjectNode lan : root.getChildren()) {
                summarizeLan(lan);
            }
            summarizeSite();
            // The rules decide the window display only after every row holds its final value.
            rules.updateWindowDisplay(root, operationId);
            model.fireTreeNodesChanged();
        }
    }

    /**
     * Sets the site's transfer mode from the site summary and notes a LAN split over two VLANs,
     * then lets the adapter enable the panel.
     */
    public void handleButtonDisplayEvent(SWDLButtonDisplayEvent event) {
        buttonsState = event.getButtonsState();
        Site site = getSite();
        if (site != null && root != null) {
            // The site row's transfer mode text picks the mode. For example, "Success: Secure"
            // gives SECURE, text starting with "Critical" gives MISMATCH, and anything else gives
            // NONE, including a cell still "Pending" or a missing value, which reads as "null".
            site.getSubSystem().setTransferMode(transferMode(String.valueOf(root.getValue(Column.VALIDATION_TRANSFER_MODE))));
            SiteStateDB.getInstance().setSplitVlan(
                    MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSiteMode().getSystemIdentificator(), isSplitVlan());
        }
        // The adapter is told in every case, even when there is no site or no tree.
        MultisiteAdapterFactory.getMultiSiteAdapter(operationId).handleValidationCompleted(buttonsState);
    }

    /**
     * Builds the tree from the device collections, which list the prime LAN first.
     */
    private void initialize(SubsystemValidationInfo info) {
        // Resets the rows, the id map and the verdict, so that nothing from an earlier run mixes
        // with this one.
        clear();
        this.info = info;
        // The column list is fixed here, and the rows, the rules and the model all use this one
        // list.
        columns = Collections.list(info.retrieveColNames());
        rules = new ValidateRules(columns, operationId);

        List<DeviceCollection> collections = Collections.list(info.retrieveElements());
        SiteStructureType structureType = info.getSiteStructureType();

        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        // Site and LAN rows carry NO_DEVICE, no IP address and no proxy mark, so they never get a
        // time-out.
        root = new ObjectNode("Site", adapter.getSWDLMode().getSystemIdentificator(),
                DeviceTypeConstantInformation.NO_DEVICE, null, false, structureType, columns);
        for (DeviceCollection collection : collections) {
            ObjectNode lan = new ObjectNode(collection.retrieveID(), collection.getName(),
                    DeviceTypeConstantInformation.NO_DEVICE, null, false, structureType, columns);
            root.add(lan);
            Enumeration<DeviceToContact> collectionDevices = collection.retrieveDevices();
            while (collectionDevices.hasMoreElements()) {
                DeviceToContact device = collectionDevices.nextElement();
                DeviceTypeConstantInformation type = DeviceTypeConstantInformation
                        .getDeviceByCode(device.retrieveDeviceType().getDeviceType());
                // The row keeps the constant information found by the device's type code, which
                // summarizeLan and isProxy read later.
                ObjectNode node = new ObjectNode(device.retrieveID(), device.getdisplayName(), type,
                        device.retrieveIP(), isProxy(type), structureType, columns);
                lan.add(node);
                // If two devices share an id, both rows stay in the tree but only the last one is
                // in the map, so only that row receives Update results.
                devices.put(device.retrieveID(), node);
                // A device without an IP address gets no time-out, so its row stays pending until
                // an Update arrives.
                if (device.retrieveIP() != null) {
                    SwdlPendingTimer.instance().updateTimers(device.retrieveIP(), new TimerTask() {
                        @Override
                        public void run() {
                            // The task passes its work to the event thread with invokeLater,
                            // because the rows and the model are used on that thread.
                            SwingUtilities.invokeLater(() -> timeOut(node));
                        }
                    });
                }
            }
        }

        model = new ValidationModel(columns, root);
        treeTable = new JTreeTable(model);
        treeTable.setName("siteViewTreeTable");
        // Cells of Object-class columns go through StatusCellRenderer, which takes its colour from
        // the model.
        treeTable.setDefaultRenderer(Object.class, new StatusCellRenderer());
        // The name column holds the tree, so it gets room for the device names.
        treeTable.getColumnModel().getColumn(0).setPreferredWidth(250);
        // getRowCount grows as rows open, so the loop also reaches rows shown by earlier
        // expansions. For example, opening row 0 shows the LANs at rows 1 to n, and those rows are
        // then opened in turn, so the whole tree ends up expanded.
        for (int i = 0; i < treeTable.getRowCount(); i++) {
            treeTable.getTree().expandRow(i);
        }
        treeTable.setComponentPopupMenu(siteViewPopupMenu);
        siteView.setViewportView(treeTable);
        siteView.setEnabled(true);
    }

    /**
     * Validates the site's devices again; their rows take the new results as they arrive (e.g.
     * the new VLAN after Change VLAN).
     */
    public void refreshDevices() {
        // There is nothing to refresh before the first Initialize or after clear.
        if (info == null) {
            return;
        }
        // Results come back as Update events through DiscriminatorCtrl, so they reach update the
        // same way as in the first run. Completion is only logged, so no Update Complete follows
        // and the rules do not redo the window display.
        SubsystemManagerCallbackIF caller = new SubsystemManagerCallbackIF() {
            @Override
            public void updateWorkerInfo(String threadName, SubsystemValidationStatus status) {
                DiscriminatorCtrl.instance().addEvent(new SWDLValidateEvent(status, "Update", operationId));
            }

            @Override
            public void workerComplete(String threadName) {
                SwdlLogger.debug(FILE, "Refresh of " + threadName + " done");
            }
        };
        Enumeration<DeviceCollection> collections = info.retrieveElements();
        while (collections.hasMoreElements()) {
            DeviceCollection collection = collections.nextElement();
            // An empty collection starts no worker. Each worker is named by its collection id and
            // gets a fresh enumeration of the columns.
            if (collection.getSize() > 0) {
                SubsystemValidationWorker.startWorker(collection.retrieveID(), collection, info.retrieveColNames(), caller);
            }
        }
    }

    /**
     * A device still pending when its time-out runs is shown as not answering.
     */
    private void timeOut(ObjectNode node) {
        // Rows of an older tree, whose root is no longer this root, are skipped. So are rows whose
        // device check has already left Pending, so a late time-out never overwrites a real
        // answer.
        if (node.getRoot() != root || !String.valueOf(node.getValue(Column.VALIDATION_DEVICE_CHECK))
                .startsWith(CommunicationStatus.PENDING.getStatus())) {
            return;
        }
        SwdlLogger.warn(FILE, "No answer from " + node.getIPAddress() + " in time");
        // Builds a result table shaped like an Update: the device and VLAN checks fail, and
        // putIfAbsent fills every other column with Not Available while keeping those two
        // failures.
        Hashtable<Column, Object> failure = new Hashtable<>();
        failure.put(Column.VALIDATION_DEVICE_CHECK, ValidateRulesIF.COMMUNICATE_FAIL);
        failure.put(Column.VALIDATION_VLAN_CHECK, ValidateRulesIF.VLAN_FAIL);
        for (Column column : columns) {
            failure.putIfAbsent(column, "Not Available");
        }
        showResults(node, failure);
    }

    private void update(SubsystemValidationStatus status) {
        ObjectNode node = devices.get(status.getDeviceId());
        // An id with no row, for example one from a tree that was replaced after its worker
        // started, is logged and dropped.
        if (node == null) {
            SwdlLogger.warn(FILE, "No site view row for device " + status.getDeviceId());
            return;
        }
        showResults(node, status.getValues());
    }

    /**
     * Writes a device's results into its row, then sums up its LAN and the site again.
     */
    private void showResults(ObjectNode node, Hashtable<Column, Object> values) {
        // The rules turn the raw values into the row's texts. recordContact then reads the
        // translated device check, so this order is needed.
        rules.translateCell(node, values);
        recordContact(node);
        // A device row's parent is its LAN row. The site is summed up after the LAN because it
        // reads the LAN rows.
        summarizeLan((ObjectNode) node.getParent());
        summarizeSite();
        model.fireTreeNodesChanged();
    }

    /**
     * The prime LAN splits its devices into the controllers and the channel devices; other LANs
     * give the same split to the plain LAN summary.
     */
    private void summarizeLan(ObjectNode lan) {
        // The prime LAN is the site's first child, because initialize adds the collections in the
        // order they are listed.
        boolean primeLan = lan == root.getChildAt(0);
        for (Column column : columns) {
            // For each column, every device's value goes into one of two lists according to
            // isChannelMember. The prime LAN rules get VersionPacks that carry the device types,
            // while the other LANs get only the bare values.
            Vector<VersionPack> controllers = new Vector<>();
            Vector<VersionPack> channelDevices = new Vector<>();
            for (ObjectNode device : lan.getChildren()) {
                VersionPack pack = new VersionPack(device.getValue(column), device.getdeviceType());
                (device.getdeviceType().isChannelMember() ? channelDevices : controllers).add(pack);
            }
            if (primeLan) {
                rules.primelanSummary(lan, column, controllers, channelDevices);
            } else {
                rules.lanSummary(lan, column, values(controllers), values(channelDevices));
            }
        }
    }

    private void summarizeSite() {
        for (Column column : columns) {
            // Disabled LANs are left out; if every LAN is disabled, the rules get an empty list.
            Vector<Object> lanValues = new Vector<>();
            for (ObjectNode lan : root.getChildren()) {
                if (lan.isEnabled()) {
                    lanValues.add(lan.getValue(column));
                }
            }
            rules.siteSummary(root, column, lanValues);
        }
    }

    /**
     * Notes on the site which device types answered and which did not, for the component check
     * boxes.
     */
    private void recordContact(ObjectNode node) {
        Site site = getSite();
        String deviceCheck = String.valueOf(node.getValue(Column.VALIDATION_DEVICE_CHECK));
        if (site == null) {
            return;
        }
        // Only prefixes of the translated text count: "Contacted…" goes to the contacted types,
        // "Fail…" goes to the failed types, and any other text, such as Pending, records nothing.
        if (deviceCheck.startsWith("Contacted")) {
            site.getContactedDeviceTypes().add(node.getdeviceType());
        } else if (deviceCheck.startsWith(CommunicationStatus.FAIL.getStatus())) {
            site.getConnectionFailDeviceTypes().add(node.getdeviceType());
        }
    }

    private Site getSite() {
        return MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSite();
    }

    private boolean isSplitVlan() {
        for (ObjectNode lan : root.getChildren()) {
            // A LAN counts only when it is enabled and its VLAN check text starts with Split.
            if (lan.isEnabled() && String.valueOf(lan.getValue(Column.VALIDATION_VLAN_CHECK)).startsWith("Split")) {
                return true;
            }
        }
        return false;
    }

    private static Vector<Object> values(Vector<VersionPack> packs) {
        Vector<Object> values = new Vector<>();
        for (VersionPack pack : packs) {
            values.add(pack.getVersion());
        }
        return values;
    }

    /**
     * Devices that hold the software of other device types, and the channels' comparators, serve
     * as transfer proxies.
     */
    private static boolean isProxy(DeviceTypeConstantInformation type) {
        // For example, a comparator is a proxy, and so is a type whose proxied-for code differs
        // from NO_DEVICE's code; a type that proxies for NO_DEVICE and is not a comparator is not
        // a proxy.
        return type.isThisDeviceAComparator()
                || type.getDeviceProxiedFor() != DeviceTypeConstantInformation.NO_DEVICE.getDeviceType();
    }

    private static TransferService.TransferMode transferMode(String summary) {
        // The two success texts must match exactly, while Critical only needs to be a prefix. Any
        // other Success text, such as one with a different suffix, gives NONE.
        if (summary.equals(CommunicationStatus.SUCCESS.getStatus() + ": Secure")) {
            return TransferService.TransferMode.SECURE;
        } else if (summary.equals(CommunicationStatus.SUCCESS.getStatus() + ": Clear")) {
            return TransferService.TransferMode.CLEAR;
        } else if (summary.startsWith(CommunicationStatus.CRITICAL.getStatus())) {
            return TransferService.TransferMode.MISMATCH;
        }
        return TransferService.TransferMode.NONE;
    }

    /**
     * Draws each cell in the colour of its status.
     */
    private class StatusCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The superclass sets the text, background and selection colours, and only the
            // foreground is replaced afterwards.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The table row is mapped to its tree node through the tree's path for that row. A row
            // with no path, or a selected cell, keeps the default or selection foreground.
            TreePath path = treeTable.getTree().getPathForRow(row);
            if (path != null && !isSelected) {
                setForeground(model.getCellForeground(path.getLastPathComponent(), column));
            }
            return this;
        }
    }
}
