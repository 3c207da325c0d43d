package swdl.Gui.Multisite;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import pnm.srvmgr.TransferService;

import swdl.Bridge.StatusInfo;
import swdl.Bridge.request.RequestStatus;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateProgressInfoEvent;
import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.RSBuilderException;
import swdl.RSBuilder.SubSystemIpInformation;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SiteStateMgr.SiteStateMgr;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.TreeTableGUI.ButtonsState;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.TreeTableGUI.TreeController;
import swdl.Util.ApplParams;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * Controller of one site panel: connects to the chosen site, starts and cancels its operations,
 * and keeps the panel's software lists, message box and summary row up to date.
 */
public class MultisiteAdapter implements RSBuilderCallbackIF {
    private final String FILE = this.getClass().getSimpleName() + ".java";

    /**
     * Device types of the panel's software lists 1 to 4, per site type.
     */
    private static final Map<SubSystemType, DeviceTypeConstantInformation[]> LIST_DEVICE_TYPES = new EnumMap<>(SubSystemType.class);

    static {
        LIST_DEVICE_TYPES.put(SubSystemType.SIMULCAST, new DeviceTypeConstantInformation[]{DeviceTypeConstantInformation.SITECONTROLLER,
            DeviceTypeConstantInformation.COMPARATOR, DeviceTypeConstantInformation.LSS, DeviceTypeConstantInformation.RDM});
        LIST_DEVICE_TYPES.put(SubSystemType.IRSITE, new DeviceTypeConstantInformation[]{DeviceTypeConstantInformation.ISC,
            DeviceTypeConstantInformation.ISR});
        LIST_DEVICE_TYPES.put(SubSystemType.HPDSITE, new DeviceTypeConstantInformation[]{DeviceTypeConstantInformation.HPDSC,
            DeviceTypeConstantInformation.HPDBR});
    }

    /**
     * Milliseconds that Cancel Connect waits for each connection thread to end.
     */
    private static final long CONNECT_THREAD_END_TIMEOUT = 10000;
    /**
     * Status of SubSystem.setSession when another manager holds the controllers' session.
     */
    private static final int IN_SESSION_WITH_OTHER_MANAGER = 4;

    private final int operationId;
    private final MultisitePanel panel;
    private final SiteSWDL siteMode;
    private final SWDLMode swdlMode;
    private final TreeController treeController;

    private final List<Thread> connectThreads = new CopyOnWriteArrayList<>();
    private volatile boolean connectionInProgress = false;
    private volatile boolean connectionCancelled = false;
    private Queue<SubSystemIpInformation.IpPackageInformation> ipQueue;
    private volatile boolean buildReported = false;
    /**
     * True while the site in SiteStateDB was built by this panel (and not by another one).
     */
    private volatile boolean siteBuilt = false;
    /**
     * True while this panel holds the in-session flags of the site's controllers.
     */
    private volatile boolean sessionSet = false;

    private volatile boolean operationCancelled = false;
    /**
     * True from the start of an operation (or Change VLAN) until the next connect: the operation
     * setup stays locked, so a software list refresh must not enable Start again.
     */
    volatile boolean setupLocked = false;
    private volatile StartSiteOperation suspendedOperation = null;
    private OperationType listsOperationType = null;

    public MultisiteAdapter(int operationId, MultisitePanel panel) {
        this.operationId = operationId;
        this.panel = panel;
        this.siteMode = new SiteSWDL(panel);
        this.swdlMode = siteMode;
        this.treeController = new TreeController(operationId, panel.getSiteView(), panel.getSiteViewPopupMenu());
        siteMode.setSite(panel.getSiteType(), panel.getZoneId(), panel.getSiteId(), panel.getSubsiteId());
    }

    MultisitePanel getMultisitePanel() {
        return panel;
    }

    public SWDLMode getSWDLMode() {
        return swdlMode;
    }

    public SiteSWDL getSiteMode() {
        return siteMode;
    }

    /**
     * Only in single-device mode; null otherwise.
     */
    public SingleSWDL getSingleMode() {
        return (swdlMode instanceof SingleSWDL) ? (SingleSWDL) swdlMode : null;
    }

    public SubSystemType getSubSystemType() {
        return siteMode.getSubSystemType();
    }

    public TreeController getTreeController() {
        return treeController;
    }

    public void logMessage(ILogService.LogLevel level, String message) {
        panel.getLogService().logMessage(level, message);
    }

    // ------------------------------------------------------------------ site selection

    public void changeOperationSetupPanel(SubSystemType subSystemType) {
        siteMode.setSite(subSystemType, panel.getZoneId(), panel.getSiteId(), panel.getSubsiteId());
        panel.handleChangeOperationSetupPanel(subSystemType);
    }

    /**
     * Refills the software lists of the panel's site type from the depot: each list offers the
     * depot's software for its device type, newest first, or the placeholder when there is none.
     */
    public void refreshSoftwareComponentLists() {
        listsOperationType = panel.getOperationType();
        DeviceTypeConstantInformation[] listTypes = LIST_DEVICE_TYPES.get(panel.getSiteType());
        List<SWComponent> depot = new ArrayList<>(SoftwareComponentsInDepot.getSoftwareComponents());
        Collections.sort(depot, new Comparator<SWComponent>() {
            @Override
            public int compare(SWComponent a, SWComponent b) {
                return a.getNmaVersionString().compareTo(b.getNmaVersionString());
            }
        });
        for (int comboIndex = 1; comboIndex <= 4; comboIndex++) {
            panel.deleteAllSoftwareComponents(comboIndex);
            if (null == listTypes || comboIndex > listTypes.length
                    || (DeviceTypeConstantInformation.RDM == listTypes[comboIndex - 1] && !panel.isRDMAvailable())) {
                continue;
            }
            String newest = null;
            for (SWComponent component : depot) {
                if (component.getDeviceType().getDeviceTypeConstantInformation() == listTypes[comboIndex - 1]) {
                    // Each entry goes to the top of the list, so the last one added, the newest,
                    // is listed first.
                    panel.handleNewSoftwareComponent(comboIndex, component.getNmaVersionString());
                    newest = component.getNmaVersionString();
                }
            }
            if (null != newest) {
                panel.setSelectedSoftwareComponent(comboIndex, newest);
            }
        }
        if (!setupLocked) {
            panel.enableBtnStartOperation();
        }
    }

    public void refreshSoftwareComponentListsIfOperationTypeChanged() {
        if (listsOperationType != panel.getOperationType()) {
            refreshSoftwareComponentLists();
        }
    }

    // ------------------------------------------------------------------ connect

    public boolean isConnectionInProgress() {
        return connectionInProgress;
    }

    /**
     * Connects to the zone, site and subsite chosen on the panel: resolves the site's host names
     * and tries the builder packages of the site type in order until one builds the site.
     */
    public void handleConnect() {
        final SubSystemType type = panel.getSiteType();
        final int zoneId = panel.getZoneId();
        final int siteId = panel.getSiteId();
        final int subsiteId = panel.getSubsiteId();
        siteMode.setSite(type, zoneId, siteId, subsiteId);

        panel.clearAllSiteStatusTabs();
        panel.handleConnect();
        connectionCancelled = false;
        connectionInProgress = true;
        connectThreads.clear();
        logMessage(ILogService.LogLevel.NORMAL, "Connecting to " + type + " " + siteMode.getSystemIdentificator() + "...");

        Thread connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> hosts = type.getIpAddresses(zoneId, siteId, subsiteId);
                    SwdlLogger.info(FILE, siteMode.getSystemIdentificator() + " site addresses: " + hosts);
                    ipQueue = type.getIpQueue(hosts);
                    buildNextPackage();
                } catch (RuntimeException e) {
                    SwdlLogger.error(FILE, "Connection failed: " + e);
                    connectionFailed("Connection to " + siteMode.getSystemIdentificator() + " failed: " + e);
                }
            }
        });
        connectThread.setName("Connect-" + operationId + "-" + connectThread.getName());
        addConnectThread(connectThread);
        connectThread.start();
    }

    /**
     * Runs the builder of the next package of the site type; with none left, the connection
     * failed.
     */
    private void buildNextPackage() {
        SubSystemIpInformation.IpPackageInformation ipPackage = (null == ipQueue) ? null : ipQueue.poll();
        if (connectionCancelled) {
            return;
        }
        if (null == ipPackage) {
            connectionFailed("Connection to " + siteMode.getSystemIdentificator() + " failed. No site controller answered.");
            return;
        }
        if (!ipPackage.getIpAddresses().stream().anyMatch(Objects::nonNull)) {
            SwdlLogger.info(FILE, siteMode.getSystemIdentificator() + " no address resolved for " + ipPackage.getIpAddresses());
            buildNextPackage();
            return;
        }
        SwdlLogger.info(FILE, siteMode.getSystemIdentificator() + " trying controllers " + ipPackage.getIpAddresses());
        SubsystemIdentifier ssId = new SubsystemIdentifier(siteMode.getZoneId(), siteMode.getSiteId(), siteMode.getSubsiteId());
        buildReported = false;
        try {
            // The builder reports its outcome through buildComplete before it returns.
            ipPackage.getSiteBuilder().setSubsystemIdentifier(ssId).setCaller(this).setOpId(operationId).build()
                    .buildSubSystem(siteMode.getZoneId(), siteMode.getSystemIdentificator(), siteMode.getSubSystemType(), ssId);
        } catch (RSBuilderException | RuntimeException e) {
            SwdlLogger.error(FILE, "Builder of " + ipPackage.getIpAddresses() + " failed: " + e);
        }
        if (!buildReported) {
            buildNextPackage();
        }
    }

    /**
     * Outcome of a site builder.
     */
    @Override
    public void buildComplete(RequestStatus status, int requestId) {
        SwdlLogger.info(FILE, siteMode.getSystemIdentificator() + " build request " + requestId + " completed: " + status);
        buildReported = true;
        siteBuilt = RequestStatus.SUCCESSFUL == status;
        if (connectionCancelled) {
            return;
        }
        switch (status) {
            case SUCCESSFUL:
                logMessage(ILogService.LogLevel.NORMAL, "Site " + siteMode.getSystemIdentificator() + " found. Validating devices...");
                if (!setSession(getSite().getSubSystem())) {
                    connectionCancelled = true;
                    logMessage(ILogService.LogLevel.WARN, "Connection to " + siteMode.getSystemIdentificator() + " ended.");
                    handleDisconnect();
                }
                break;
            case ALREADY_CONNECTED:
                connectionFailed("Site " + siteMode.getSystemIdentificator() + " is already connected.");
                break;
            case UNCONFIGURED:
                connectionFailed("Site " + siteMode.getSystemIdentificator() + " is not configured: it has no configured channel.");
                break;
            default:
                buildNextPackage();
                break;
        }
    }

    /**
     * Sets the controllers' in-session flags. A site in session with another manager is taken over
     * only when the user agrees.
     *
     * @return false when the connection must end
     */
    private boolean setSession(SubSystem subSystem) {
        StatusInfo status = subSystem.setSession();
        if (IN_SESSION_WITH_OTHER_MANAGER == status.getStatus()) {
            if (!confirm("Site " + siteMode.getSystemIdentificator() + " is in a software download session with another manager:\n"
                    + status.getStatusString() + "\nDo you want to take over the session?")) {
                return false;
            }
            status = subSystem.resetSession();
            if (0 != status.getStatus()) {
                logMessage(ILogService.LogLevel.ERROR, "The session of the site cannot be taken over: " + status.getStatusString());
                return false;
            }
        } else if (-1 == status.getStatus()) {
            logMessage(ILogService.LogLevel.WARN, "The in-session flag of the site controllers cannot be set: " + status.getStatusString());
        }
        sessionSet = true;
        return true;
    }

    private boolean confirm(final String question) {
        final int[] answer = {JOptionPane.NO_OPTION};
        onEventThreadAndWait(new Runnable() {
            @Override
            public void run() {
                answer[0] = JOptionPane.showConfirmDialog(MultisiteManager.getMultisiteManager(), question, "Session in Progress",
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            }
        });
        return JOptionPane.YES_OPTION == answer[0];
    }

    /**
     * The site may be connected by another panel, so this panel's mode leaves it before the panel
     * returns to setup: the reset then touches no other panel's summary row.
     */
    private void connectionFailed(final String message) {
        logMessage(ILogService.LogLevel.ERROR, message);
        siteMode.clearSite();
        SummaryAdapter.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                panel.handleDisconnect();
                SummaryAdapter.getInstance().removeSite(siteMode.getSystemIdentificator());
            }
        });
        // ends once the panel's return to setup is queued
        connectionInProgress = false;
    }

    /**
     * Threads working for the connection in progress; Cancel Connect interrupts them.
     */
    public void addConnectThread(Thread thread) {
        connectThreads.add(thread);
    }

    /**
     * Stops the connection in progress; the site is dropped once its threads have ended.
     */
    public void handleConnectCancel() {
        connectionCancelled = true;
        final List<Thread> threads = new ArrayList<>(connectThreads);
        connectThreads.clear();
        for (Thread thread : threads) {
            thread.interrupt();
        }
        final String siteKey = siteMode.getSystemIdentificator();
        Thread cancelThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Thread thread : threads) {
                    try {
                        thread.join(CONNECT_THREAD_END_TIMEOUT);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                handleDisconnect();
                logMessage(ILogService.LogLevel.WARN, "Connection to " + siteKey + " cancelled.");
            }
        });
        cancelThread.setName("ConnectCancel-" + operationId + "-" + cancelThread.getName());
        cancelThread.start();
    }

    /**
     * The validation of the connected site ended: enables the operation setup for what the site
     * allows.
     */
    public void handleValidationCompleted(final ButtonsState state) {
        if (connectionCancelled) {
            return;
        }
        connectionInProgress = false;
        connectThreads.clear();
        setupLocked = false;
        if (null != state.getDisplayMessage() && !state.getDisplayMessage().isEmpty()) {
            logMessage(ILogService.LogLevel.NORMAL, state.getDisplayMessage());
        }
        final Site site = getSite();
        SummaryAdapter.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                panel.setIsConnected(true);
                // List 4 offers RDM software only when the site has a contacted RDM.
                panel.setIsRDMAvailable(null != site && site.getContactedDeviceTypes().contains(DeviceTypeConstantInformation.RDM));
                panel.handleValidationCompleted();
                panel.handleRefreshTransferMode(getTransferMode());
                if (SiteStateMgrFactory.getSiteStateMgr(operationId).getNumberOfChannels() > 0) {
                    panel.fillMultipleChannelsCombo();
                }
                panel.updateRDMState();
                refreshSoftwareComponentLists();
                panel.enableCheckSoftwareComponents();
                logMessage(ILogService.LogLevel.SUCCESS, "Connected to " + siteMode.getSystemIdentificator() + ".");
            }
        });
    }

    /**
     * The connected site of this panel, or null.
     */
    public Site getSite() {
        return SiteStateDB.getInstance().getSite(siteMode.getZoneId(), siteMode.getSiteId(), siteMode.getSubsiteId());
    }

    private TransferService.TransferMode getTransferMode() {
        Site site = getSite();
        return (null == site) ? TransferService.TransferMode.NONE : site.getSubSystem().getTransferMode();
    }

    /**
     * A site whose transfer mode does not allow a transfer can only install.
     */
    public List<OperationType> getAvailableOperationTypes() {
        List<OperationType> types = new ArrayList<>();
        TransferService.TransferMode mode = getTransferMode();
        boolean transferAllowed = TransferService.TransferMode.CLEAR == mode || TransferService.TransferMode.SECURE == mode;
        for (OperationType type : OperationType.operations()) {
            if (transferAllowed || OperationType.INSTALL == type) {
                types.add(type);
            }
        }
        return types;
    }

    // ------------------------------------------------------------------ disconnect

    /**
     * Ends the session with the site's controllers, drops the site and returns the panel to setup.
     * May be called from any thread.
     */
    public void handleDisconnect() {
        final String siteKey = siteMode.getSystemIdentificator();
        Site site = getSite();
        if (siteBuilt && null != site) {
            if (sessionSet) {
                site.getSubSystem().clearSession();
            }
            SiteStateDB.getInstance().removeSite(siteMode.getZoneId(), siteMode.getSiteId(), siteMode.getSubsiteId());
        }
        siteBuilt = false;
        sessionSet = false;
        SummaryAdapter.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                treeController.clear();
                panel.handleDisconnect();
                panel.setIsRDMAvailable(true);
                panel.updateRDMState();
                panel.clearAllSiteStatusTabs();
                SummaryAdapter.getInstance().removeSite(siteKey);
                logMessage(ILogService.LogLevel.NORMAL, "Disconnected from " + siteKey + ".");
            }
        });
        // ends once the panel's return to setup is queued
        connectionInProgress = false;
    }

    // ------------------------------------------------------------------ operations

    public TransferOperationModel createTransferInstallOperationModel(OperationType operationType) {
        return new TransferOperationModel(operationId, operationType);
    }

    /**
     * With sequential transfer set, a transfer waits while another site transfers.
     */
    public boolean operationShouldBeSuspended() {
        return SiteStateDB.getInstance().isSequentialTransfer() && OperationType.INSTALL != panel.getOperationType()
                && SiteStateDB.getInstance().getActiveTransfers() > 0;
    }

    public void handleSuspendOperation() {
        suspendedOperation = new StartSiteOperation(panel.getOperationType());
        setupLocked = true;
        SummaryAdapter.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                panel.handleStartOperation();
                panel.setStartOperationState(false);
                panel.setCancelOperationAvailable(true);
            }
        });
        logMessage(ILogService.LogLevel.WARN, "Operation suspended: waiting for the transfer of another site to end.");
        SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(siteMode.getSystemIdentificator(), "Suspended"));
        MultisiteAdapterFactory.addSuspendedOperation(this);
    }

    /**
     * Starts the operation parked by handleSuspendOperation, unless it must still wait.
     */
    boolean resumeSuspendedOperation() {
        StartSiteOperation operation = suspendedOperation;
        if (null == operation || operationShouldBeSuspended()) {
            return false;
        }
        suspendedOperation = null;
        logMessage(ILogService.LogLevel.NORMAL, "Suspended operation resumed.");
        handleStartOperation(operation);
        return true;
    }

    /**
     * Starts the operation on the connected site. Called off the event thread.
     */
    public void handleStartOperation(final StartSiteOperation operation) {
        operationCancelled = false;
        setupLocked = true;
        siteMode.setWaitForResetFlag(false);
        operation.setSWComponents(siteMode.getSelectedSoftwareComponents());
        onEventThreadAndWait(new Runnable() {
            @Override
            public void run() {
                panel.handleStartOperation();
                panel.handleTransferInstallOperationStarted(operation.getOperationType());
                panel.setStartOperationState(false);
                panel.setCancelOperationAvailable(true);
            }
        });
        logMessage(ILogService.LogLevel.NORMAL, operation.getOperationType() + " started.");
        try {
            SiteStateMgrFactory.getSiteStateMgr(operationId).startOperation(operation);
        } catch (RuntimeException e) {
            SwdlLogger.error(FILE, "Operation cannot be created: " + e);
            logMessage(ILogService.LogLevel.ERROR, "Operation cannot be started: " + e.getMessage());
            setupLocked = false;
            SummaryAdapter.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    panel.handleOperationCreationError();
                }
            });
        }
    }

    /**
     * The operation (or its transfer phase) ended; reports it to the panel and the summary, and
     * lets a suspended site go on.
     */
    public void handleOperationCompleted(final OperationType operationType, final OperationStatus.State state) {
        logMessage(OperationStatus.State.COMPLETED_SUCCESS == state ? ILogService.LogLevel.SUCCESS : ILogService.LogLevel.WARN,
                operationType + " ended: " + state + ".");
        SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(siteMode.getSystemIdentificator(), operationType + " " + state));
        SummaryAdapter.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                panel.handleOperationCompleted(operationType, state);
            }
        });
        MultisiteAdapterFactory.resumeSuspendedOperation();
    }

    public void handleCancelOperation() {
        operationCancelled = true;
        panel.setCancelOperationAvailable(false);
        logMessage(ILogService.LogLevel.WARN, "Cancelling the operation...");
        if (null != suspendedOperation) {
            OperationType type = suspendedOperation.getOperationType();
            suspendedOperation = null;
            MultisiteAdapterFactory.removeSuspendedOperation(this);
            handleOperationCompleted(type, OperationStatus.State.CANCELED);
        }
    }

    public boolean isOperationCancelled() {
        return operationCancelled;
    }

    public int getMultipleChannelsInstall() {
        return panel.getMultipleChannelsInstall();
    }

    /**
     * Writes to the message box how the channels will be grouped during the install.
     */
    public void displayChannelInstallationGroupingsInfo() {
        SiteStateMgr siteStateMgr = SiteStateMgrFactory.getSiteStateMgr(operationId);
        Site site = getSite();
        int numberOfChannels = siteStateMgr.getNumberOfChannels();
        if (null == site || numberOfChannels <= 0) {
            return;
        }
        int batchSize = panel.getMultipleChannelsInstall();
        boolean singleFirst = site.shouldOnlyOneChannelBeInstalledInFirstBatch()
                || (SubSystemType.IRSITE == site.getSiteType() && site.getSubSystem().getPrimeLan().isDSeriesLan());
        StringBuilder info = new StringBuilder("Channels will be installed in the groups:");
        int position = 0;
        while (position < numberOfChannels) {
            int size = (0 == position && singleFirst) ? 1 : Math.min(batchSize, numberOfChannels - position);
            List<Integer> group = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                group.add(siteStateMgr.getChannelIndexForInstallationOrder(position + i));
            }
            info.append(" ").append(group);
            position += size;
        }
        logMessage(ILogService.LogLevel.NORMAL, info.toString());
    }

    // ------------------------------------------------------------------ file manager

    /**
     * Shows the depot folder's component descriptions; a description picked elsewhere is added to
     * the depot with the files it names, and the software lists of all panels refresh.
     */
    public void runFileManager() {
        File depotDir = new File(ApplParams.instance().getDepotDir());
        JFileChooser chooser = new JFileChooser(depotDir);
        chooser.setDialogTitle("File Manager - Software Depot " + depotDir.getAbsolutePath());
        chooser.setFileFilter(new FileNameExtensionFilter("Software component descriptions", "properties"));
        if (JFileChooser.APPROVE_OPTION != chooser.showDialog(MultisiteManager.getMultisiteManager(), "Add to Depot")) {
            return;
        }
        addComponentToDepot(chooser.getSelectedFile());
    }

    /**
     * Adds the chosen component description to the depot, unless it is already there, and
     * refreshes the software lists of all panels.
     */
    void addComponentToDepot(File description) {
        File depotDir = new File(ApplParams.instance().getDepotDir());
        try {
            if (!depotDir.getCanonicalFile().equals(description.getCanonicalFile().getParentFile())) {
                addToDepot(description, depotDir);
                logMessage(ILogService.LogLevel.NORMAL, description.getName() + " added to the software depot.");
            }
        } catch (IOException e) {
            SwdlLogger.error(FILE, "Cannot add " + description + " to the depot: " + e);
            logMessage(ILogService.LogLevel.ERROR, "Cannot add " + description.getName() + " to the software depot: " + e.getMessage());
            return;
        }
        SoftwareComponentsInDepot.loadDepot(depotDir.getPath());
        MultisiteAdapterFactory.refreshAllSoftwareComponentLists();
    }

    /**
     * Copies the description and the files it names (relative to its folder) to the same places
     * in the depot.
     */
    private static void addToDepot(File description, File depotDir) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(description)) {
            properties.load(in);
        }
        for (String key : new String[]{"file", "slkFile"}) {
            String path = properties.getProperty(key);
            if (null != path && !path.trim().isEmpty()) {
                File target = new File(depotDir, path.trim());
                target.getParentFile().mkdirs();
                Files.copy(new File(description.getParentFile(), path.trim()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.copy(description.toPath(), new File(depotDir, description.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private void onEventThreadAndWait(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            SwdlLogger.error(FILE, "Panel update failed: " + e.getCause());
        }
    }
}
