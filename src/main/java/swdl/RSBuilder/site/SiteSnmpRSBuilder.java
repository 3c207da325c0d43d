package swdl.RSBuilder.site;

import java.util.ArrayList;
import java.util.List;

import pnm.util.PnmSnmp;

import swdl.Bridge.request.RequestStatus;
import swdl.RSBuilder.RSBuilderAlreadyConnectedException;
import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.RSBuilderException;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SubsystemValidation.DeviceCollection;
import swdl.SubsystemValidation.SubsystemValidationInfo;
import swdl.SubsystemValidation.SubsystemValidationManager;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.IPPlan;
import swdl.Util.SiteStructureType;
import swdl.Util.SwdlLogger;
import swdl.Util.Util;

/**
 * Builds a site from its controllers' channel table: asks the site's agent (its first controller)
 * for the number of channel entries, reads the entries, then builds the prime LAN with the site
 * controllers and, for each configured channel, the channel and its device. A site whose entries
 * are all unconfigured is reported as UNCONFIGURED; otherwise validation of the built devices
 * starts and the build is reported as SUCCESSFUL.
 *
 * Status codes used internally: 1 = no error, 2 = already connected, 0 = error.
 *
 * @param <T> the builder itself
 */
public abstract class SiteSnmpRSBuilder<T extends SiteSnmpRSBuilder<T>> extends SnmpRSBuilder<T> {

    private final String FILE = this.getClass().getSimpleName() + ".java";

    /**
     * instance of a channel's device is its channel plus this, above the site controllers (the
     * third one being a geo-redundant controller)
     */
    protected static final int CHANNEL_DEVICE_INSTANCE_OFFSET = 3;

    /**
     * the last request id given out
     */
    private static int lastRequestId = 0;

    /**
     * channel state of an unconfigured channel entry of a G-series site
     */
    protected static final int GSERIES_UNCONFIGURED_STATE = 1;

    /**
     * channel state of an unconfigured channel entry of a D-series site
     */
    protected static final int DSERIES_UNCONFIGURED_STATE = 2;

    private final int unconfiguredState;
    private final SubSystemType siteType;
    private final DeviceTypeConstantInformation controllerType;
    private final int numOfControllers;
    private final DeviceTypeConstantInformation channelDeviceType;

    /**
     * @param siteStructureType G-series or D-series site
     * @param siteType the subsystem type this builder builds
     * @param controllerType type of the site controllers on the prime LAN, the first being the site's agent
     * @param numOfControllers number of site controllers
     * @param channelDeviceType type of the device built for each configured channel
     */
    protected SiteSnmpRSBuilder(SubsystemIdentifier ssId, RSBuilderCallbackIF builderCallback, int requestId,
            SiteStructureType siteStructureType, SubSystemType siteType, DeviceTypeConstantInformation controllerType,
            int numOfControllers, DeviceTypeConstantInformation channelDeviceType) {
        super(builderCallback, requestId, siteStructureType);
        this.unconfiguredState = (SiteStructureType.DSERIES == siteStructureType) ? DSERIES_UNCONFIGURED_STATE : GSERIES_UNCONFIGURED_STATE;
        this.siteType = siteType;
        this.controllerType = controllerType;
        this.numOfControllers = numOfControllers;
        this.channelDeviceType = channelDeviceType;
        initializeIpAddresses(ssId);
    }

    /**
     * The site's agent is its first controller.
     */
    @Override
    protected void initializeIpAddresses(SubsystemIdentifier ssId) {
        setIpAddr(IPPlan.getDnsName(siteType, controllerType, ssId.getZoneId(), ssId.getSiteId(), Math.max(ssId.getSubsiteId(), 0), 1));
    }

    /**
     * A device is recognized when it is a controller of the site this builder builds.
     */
    @Override
    public boolean recognizeSysDecription(DeviceTypeConstantInformation constant) {
        return constant == controllerType;
    }

    private static synchronized int nextRequestId() {
        return ++lastRequestId;
    }

    @Override
    public int buildSubSystem(int zoneAddress, String subSystemName, SubSystemType subSystemType, SubsystemIdentifier ssId) throws RSBuilderException {
        if (subSystemType == null) {
            SwdlLogger.error(FILE, "Attempted to create invalid subsystem type. Subsystem type of null is invalid");
            throw new RSBuilderException("Building the subsystem failed: Incompatible subsystem type!");
        }
        resolveIpAddress(getIpAddr(), subSystemType).initializeAgentOID();
        int requestId = nextRequestId();
        addRequest(requestId, getNewSubsystemAttrInstance(zoneAddress, subSystemName, subSystemType, ssId));

        // ask the site's agent for the number of entries of its channel table
        String[] oids = {getAgentOID().retrieveOID("scSiteConfigNumOfEntries")};
        Object[] results = new Object[oids.length];
        int rc = PnmSnmp.snmpGet(getIpAddr(), oids, results);
        if (rc == 0) {
            requestComplete(oids, new String[]{String.valueOf(results[0])}, requestId);
        } else {
            requestFail(rc, requestId);
        }
        return requestId;
    }

    @Override
    public void requestFail(int statusCode, int requestId) {
        SwdlLogger.error(FILE, "In method requestFail with failId of " + statusCode + " and requestId of " + requestId);
        removeRequest(requestId);
        buildRequestComplete(RequestStatus.FAILED);
    }

    /**
     * Builds the site with the number of channel entries the agent answered.
     */
    @Override
    public void requestComplete(String[] attrColumns, String[] values, int requestId) {
        SwdlLogger.info(FILE, "In method requestComplete with request id of " + requestId);
        SubsystemAttr ssAttr = removeRequest(requestId);
        int numChan = -1;
        try {
            numChan = Util.parseStringArrayEntry(values, 0);
        } catch (NumberFormatException e) {
            SwdlLogger.error(FILE, "Parsing the number of channel entries failed!");
        }

        ChannelInformation channelsInfo = new ChannelInformation();
        int success = (ssAttr == null) ? 0 : createChannelInformation(channelsInfo, numChan);
        if (success == 1) {
            success = buildSubsystemWithAttributes(ssAttr);
        }
        if (success == 1) {
            success = storeAgentOIDForSubsystem(ssAttr);
        }
        if (success == 1) {
            success = buildLans(ssAttr);
        }
        if (success == 1) {
            success = buildControllers(ssAttr);
        }
        if (success == 1) {
            success = buildChannels(channelsInfo, ssAttr);
            SwdlLogger.info(FILE, "Number of Channel entries= " + numChan + ". Number of Configured Channels= " + getNumOfConfiguredChannels());
        }

        if (success == 1) {
            if (getNumOfConfiguredChannels() == 0) {
                buildRequestComplete(RequestStatus.UNCONFIGURED);
            } else {
                startValidation(channelsInfo, ssAttr);
            }
        } else if (success == 2) {
            buildRequestComplete(RequestStatus.ALREADY_CONNECTED);
        } else {
            buildRequestComplete(RequestStatus.FAILED);
        }
    }

    /**
     * Builds the prime LAN.
     * @return 1 on success, 0 on failure
     */
    protected int buildLans(SubsystemAttr ssAttr) {
        buildLan(0, SubsystemValidationInfo.PRIMELANNAME, ssAttr.getSsId(), ssAttr.getZoneId(), ssAttr.getSubsiteId())
                .setDSeriesLan(getAgentOID().isDSeriesStructureType());
        return 1;
    }

    /**
     * Builds the site controllers on the prime LAN; the first is the main controller, the second
     * the second controller.
     */
    private int buildControllers(SubsystemAttr ssAttr) {
        for (int instance = 1; instance <= numOfControllers; instance++) {
            int rv = buildDevice(instance, controllerType.getDisplayName() + " " + instance, controllerType, instance, 0,
                    Math.max(ssAttr.getSubsiteId(), 0), new int[0], ssAttr);
            if (rv != 1) {
                return rv;
            }
        }
        SubSystem subSystem = getSubSystem(ssAttr);
        Lan primeLan = getLanForSubsystem(ssAttr, 0);
        subSystem.setMainController(primeLan.getDevice(primeLan.getInstanceId() + "." + 1));
        subSystem.setSecondController(primeLan.getDevice(primeLan.getInstanceId() + "." + 2));
        return 1;
    }

    /**
     * For each configured channel entry builds the channel and its devices. The first failure or
     * already-connected result stops the loop.
     */
    private int buildChannels(ChannelInformation channelsInfo, SubsystemAttr ssAttr) {
        int retVal = 1;
        for (int entry = 0; entry < channelsInfo.getChannelStates().size() && retVal == 1; entry++) {
            if (channelsInfo.getChannelStates().get(entry).intValue() != unconfiguredState) {
                incrementConfiguredChannels();
                Integer channel = channelsInfo.getChannelInstances().get(entry);
                retVal = buildAChannel(channel, channelsInfo.getChannelAliases().get(entry), ssAttr);
                if (retVal == 1) {
                    retVal = buildChannelDevices(channel, ssAttr);
                }
            }
        }
        return retVal;
    }

    /**
     * Builds the device of a channel on the prime LAN.
     */
    protected int buildChannelDevices(Integer channel, SubsystemAttr ssAttr) {
        return buildDevice(channel + CHANNEL_DEVICE_INSTANCE_OFFSET, channelDeviceType.getDisplayName() + " " + channel,
                channelDeviceType, channel, 0, Math.max(ssAttr.getSubsiteId(), 0), new int[]{channel}, ssAttr);
    }

    /**
     * Builds a device whose host name the IP plan gives for its type, LAN and device id.
     * @return 1 on success, 2 if already connected, 0 on failure
     */
    protected int buildDevice(int deviceInstance, String deviceAlias, DeviceTypeConstantInformation deviceType, int dnsDeviceId,
            int lanId, int dnsLanId, int[] channelInstances, SubsystemAttr ssAttr) {
        String hostName = IPPlan.getDnsName(ssAttr.getSsType(), deviceType, ssAttr.getZoneId(), ssAttr.getSiteId(), dnsLanId, dnsDeviceId);
        try {
            buildIPDevice(deviceInstance, deviceAlias, deviceType, hostName, lanId, ssAttr.getSiteId(), ssAttr.getZoneId(),
                    channelInstances, ssAttr.getSubsiteId());
        } catch (RSBuilderAlreadyConnectedException ace) {
            SwdlLogger.error(FILE, "Already connected: " + hostName);
            return 2;
        } catch (RSBuilderException re) {
            SwdlLogger.error(FILE, "Failed to build " + deviceAlias + ": " + re.getMessage());
            return 0;
        }
        return 1;
    }

    /**
     * Describes the built devices, starts their validation and reports the build as SUCCESSFUL.
     */
    private void startValidation(ChannelInformation channelsInfo, SubsystemAttr ssAttr) {
        List<Integer> configuredChannels = prepareConfiguredChannels(channelsInfo, unconfiguredState);
        int highestChannel = getHighesetChannel(configuredChannels);
        int controlChannel = getControlChannel(ssAttr.getZoneId(), ssAttr.getSiteId(), ssAttr.getSubsiteId());
        setHighestAndControlChannels(ssAttr, highestChannel, controlChannel);
        SwdlLogger.info(FILE, "Building the SubsystemValidationInfo class with highest channel: " + highestChannel + " and control channel: " + controlChannel);

        SubsystemValidationInfo validationInfo = createSubsystemValidationInfo(ssAttr, ssAttr.getSsType());
        createDevicesToContact(validationInfo, configuredChannels, ssAttr);
        storeDevicesInSite(validationInfo);

        new SubsystemValidationManager().SubsystemCheck(validationInfo);
        buildRequestComplete(RequestStatus.SUCCESSFUL);
    }

    /**
     * Puts the site controllers and the channels' devices of the prime LAN into its collection.
     */
    protected void createDevicesToContact(SubsystemValidationInfo validationInfo, List<Integer> configuredChannels, SubsystemAttr ssAttr) {
        DeviceCollection primeLan = new DeviceCollection(SubsystemValidationInfo.PRIMELANNAME, SubsystemValidationInfo.PRIMELANNAME);
        List<Integer> controllers = new ArrayList<Integer>();
        for (int instance = 1; instance <= numOfControllers; instance++) {
            controllers.add(instance);
        }
        createAndStoreDevice(validationInfo, new DeviceType(controllerType), controllers, primeLan, 0, 0, 0);
        createAndStoreDevice(validationInfo, new DeviceType(channelDeviceType), configuredChannels, primeLan, 0,
                ssAttr.getHighestChannel(), ssAttr.getControlChannel());
    }
}
