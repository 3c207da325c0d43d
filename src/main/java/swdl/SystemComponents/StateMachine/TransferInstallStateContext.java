package swdl.SystemComponents.StateMachine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.SiteSWDL;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.Task;
import swdl.Util.Sorts;
import swdl.Util.SwdlLogger;

/**
 * The state machine of one LAN: its devices, the software components for them, the LAN's proxy
 * (the controller that the depot talks to) and its second proxy (the other controller).
 */
public abstract class TransferInstallStateContext implements IStateContext {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    protected Lan lan;
    /** 1 for a transfer, 2 for an install. */
    private final int transferInstall;
    private final SWComponent[] swComponents;
    private final int operationId;
    private Device proxy;
    private Device secondProxy;
    private AbstractState state;
    /** The LAN's row in the operation status tree. */
    private final Task lanTask;

    /**
     * @param numberOfWorkingLans the LANs of the operation. Each context counts itself as one of
     *                            them in the SiteStateMgr as it is created.
     */
    protected TransferInstallStateContext(int transferInstall, Lan lan, SWComponent[] swComponents,
                                          int operationId, SubSystemType subSystemType, int numberOfWorkingLans) {
        this.transferInstall = transferInstall;
        this.lan = lan;
        this.swComponents = swComponents;
        this.operationId = operationId;
        findProxies();
        lanTask = new Task(transferInstall, lan.getInstanceId(), lan.getLanAlias(), this);
        SiteStateMgrFactory.getSiteStateMgr(operationId).addWorkingLan();
    }

    /**
     * The second proxy is the LAN's next site controller that is not the proxy or the geo-redundant one.
     */
    private void findProxies() {
        proxy = findProxy(lan);
        Device geoRedundantSC = lan.getGeoRedundantSC();
        for (Device device : getSortedDevices()) {
            if (device.getDeviceTypeInfo().isThisDeviceASiteController() && device != proxy && device != geoRedundantSC) {
                secondProxy = device;
                break;
            }
        }
        SwdlLogger.info(FILE, "[" + lan.getInstanceId() + "] proxy " + (null == proxy ? null : proxy.getDevAlias())
                + ", second proxy " + (null == secondProxy ? null : secondProxy.getDevAlias()));
    }

    /**
     * The LAN's proxy: the one the builder set, else its first site controller, else its first device.
     */
    public static Device findProxy(Lan lan) {
        if (null != lan.getProxy()) {
            return lan.getProxy();
        }
        List<Device> devices = sortedDevices(lan);
        for (Device device : devices) {
            if (device.getDeviceTypeInfo().isThisDeviceASiteController()) {
                return device;
            }
        }
        return devices.isEmpty() ? null : devices.get(0);
    }

    public void setState(AbstractState state) {
        state.setStateContext(this);
        this.state = state;
    }

    @Override
    public void execute() {
        state.execute(this);
    }

    @Override
    public void run() {
        SwdlLogger.info(FILE, "[" + lan.getInstanceId() + "][" + lan.getLanAlias() + "] start of "
                + (1 == transferInstall ? "transfer" : "install"));
        execute();
    }

    /**
     * Ends this LAN's part of the operation with the given outcome.
     */
    public void finishLan(OperationStatus.State lanState) {
        lanTask.updateGUI(new OperationStatus(lanState, 100), String.valueOf(lanState), 100);
        SiteStateMgrFactory.getSiteStateMgr(operationId).lanFinished(this, lanState);
    }

    @Override
    public Lan getLan() {
        return lan;
    }

    @Override
    public int getOperationId() {
        return operationId;
    }

    public boolean isTransfer() {
        return 1 == transferInstall;
    }

    public SWComponent[] getSWComponents() {
        return swComponents;
    }

    /**
     * The components whose device type is the device's type.
     */
    public List<SWComponent> getSWComponentsFor(Device device) {
        List<SWComponent> components = new ArrayList<SWComponent>();
        for (SWComponent component : swComponents) {
            if (component.getDeviceType().getDeviceType() == device.getDevType()) {
                components.add(component);
            }
        }
        return components;
    }

    public Device getProxy() {
        return proxy;
    }

    public Device getSecondProxy() {
        return secondProxy;
    }

    private SiteSWDL getSiteMode() {
        return MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSiteMode();
    }

    public int getZoneId() {
        return getSiteMode().getZoneId();
    }

    public int getSiteId() {
        return getSiteMode().getSiteId();
    }

    public int getSubsiteId() {
        return getSiteMode().getSubsiteId();
    }

    /**
     * The LAN's devices in ascending order.
     */
    public List<Device> getSortedDevices() {
        return sortedDevices(lan);
    }

    private static List<Device> sortedDevices(Lan lan) {
        Device[] devices = Collections.list(lan.getAllDevices()).toArray(new Device[0]);
        Sorts.mergeSort(devices);
        List<Device> sorted = new ArrayList<Device>();
        Collections.addAll(sorted, devices);
        return sorted;
    }
}
