package swdl.RSBuilder.site;

import java.util.List;

import pnm.util.PnmSnmp;

import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SubsystemValidation.DeviceCollection;
import swdl.SubsystemValidation.SubsystemValidationInfo;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.SimulcastIPPlan;
import swdl.Util.SiteStructureType;
import swdl.Util.SwdlLogger;

/**
 * Builds a G-series Simulcast site: its two site controllers and, for each configured channel,
 * the channel with its comparator on the prime LAN and its base radio on the LAN of every subsite.
 * The subsites are the LANs 1 to the number of subsites the site's agent tells.
 */
public class SCSiteSnmpRSBuilder extends SiteSnmpRSBuilder<SCSiteSnmpRSBuilder> {

    private final String FILE = this.getClass().getSimpleName() + ".java";

    private static final String SUBSITE_NAME = "Subsite ";

    /**
     * id of a subsite's device collection, followed by the subsite number
     */
    private static final String SUBSITE_ID = "Subsite-";

    /**
     * number of subsites, as the site's agent tells
     */
    private int numOfSubsites = 0;

    public SCSiteSnmpRSBuilder(SubsystemIdentifier ssId, RSBuilderCallbackIF builderCallback, int requestId) {
        this(ssId, builderCallback, requestId, SiteStructureType.GSERIES, DeviceTypeConstantInformation.SITECONTROLLER, 2);
    }

    protected SCSiteSnmpRSBuilder(SubsystemIdentifier ssId, RSBuilderCallbackIF builderCallback, int requestId,
            SiteStructureType siteStructureType, DeviceTypeConstantInformation controllerType, int numOfControllers) {
        super(ssId, builderCallback, requestId, siteStructureType, SubSystemType.SIMULCAST, controllerType,
                numOfControllers, DeviceTypeConstantInformation.COMPARATOR);
    }

    /**
     * Builds the prime LAN and a LAN for each subsite of the site.
     * @return 1 on success, 0 when the agent does not tell the number of subsites
     */
    @Override
    protected int buildLans(SubsystemAttr ssAttr) {
        // the subsite devices' host names depend on it: the subsites of a D-series site are linked over IP
        SimulcastIPPlan.setIPSimulcast(getAgentOID().isDSeriesStructureType());
        super.buildLans(ssAttr);
        String[] oids = {getAgentOID().retrieveOID("scSiteNumOfSubsites")};
        Object[] results = new Object[oids.length];
        int rc = PnmSnmp.snmpGet(getIpAddr(), oids, results);
        if (rc != 0 || !(results[0] instanceof Integer)) {
            SwdlLogger.error(FILE, "Cannot get the number of subsites from " + getIpAddr() + ", return code " + rc);
            return 0;
        }
        numOfSubsites = (Integer) results[0];
        for (int subsite = 1; subsite <= numOfSubsites; subsite++) {
            buildLan(subsite, SUBSITE_NAME + subsite, ssAttr.getSsId(), ssAttr.getZoneId(), ssAttr.getSubsiteId());
        }
        return 1;
    }

    /**
     * Builds the channel's comparator and its base radio on every subsite.
     */
    @Override
    protected int buildChannelDevices(Integer channel, SubsystemAttr ssAttr) {
        int rv = super.buildChannelDevices(channel, ssAttr);
        DeviceTypeConstantInformation lss = DeviceTypeConstantInformation.LSS;
        for (int subsite = 1; subsite <= numOfSubsites && rv == 1; subsite++) {
            rv = buildDevice(channel + CHANNEL_DEVICE_INSTANCE_OFFSET, lss.getDisplayName() + " " + channel, lss, channel,
                    subsite, subsite, new int[]{channel}, ssAttr);
        }
        return rv;
    }

    /**
     * Adds a collection of the base radios of each subsite.
     */
    @Override
    protected void createDevicesToContact(SubsystemValidationInfo validationInfo, List<Integer> configuredChannels, SubsystemAttr ssAttr) {
        super.createDevicesToContact(validationInfo, configuredChannels, ssAttr);
        for (int subsite = 1; subsite <= numOfSubsites; subsite++) {
            DeviceCollection subsiteLan = new DeviceCollection(SUBSITE_ID + subsite, SUBSITE_NAME + subsite);
            createAndStoreDevice(validationInfo, new DeviceType(DeviceTypeConstantInformation.LSS), configuredChannels, subsiteLan,
                    subsite, ssAttr.getHighestChannel(), ssAttr.getControlChannel());
        }
    }
}
