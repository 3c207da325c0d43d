package swdl.RSBuilder.site;

import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.IPPlan;
import swdl.Util.SiteStructureType;

/**
 * Builds a D-series Simulcast site from its common agent: the DSC on the prime LAN and, for each
 * configured channel, the channel with its comparator on the prime LAN and its base radio on the
 * LAN of every subsite, whose subsites are linked over IP.
 */
public class DSeriesSCSiteSnmpRSBuilder extends SCSiteSnmpRSBuilder {

    public DSeriesSCSiteSnmpRSBuilder(SubsystemIdentifier ssId, RSBuilderCallbackIF builderCallback, int requestId) {
        super(ssId, builderCallback, requestId, SiteStructureType.DSERIES, DeviceTypeConstantInformation.HOMER_SIMULCAST_DSC, 1);
    }

    /**
     * The site's agent is its common agent.
     */
    @Override
    protected void initializeIpAddresses(SubsystemIdentifier ssId) {
        setIpAddr(IPPlan.getDnsName(SubSystemType.SIMULCAST, DeviceTypeConstantInformation.COMMON_AGENT, ssId.getZoneId(),
                ssId.getSiteId(), Math.max(ssId.getSubsiteId(), 0), 1));
    }
}
