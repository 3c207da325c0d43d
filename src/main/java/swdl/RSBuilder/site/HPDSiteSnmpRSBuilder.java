package swdl.RSBuilder.site;

import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.SiteStructureType;

/**
 * Builds an HPD site: its two site controllers on the prime LAN and, for each configured channel,
 * the channel and its base radio.
 */
public class HPDSiteSnmpRSBuilder extends SiteSnmpRSBuilder<HPDSiteSnmpRSBuilder> {

    public HPDSiteSnmpRSBuilder(SubsystemIdentifier ssId, RSBuilderCallbackIF builderCallback, int requestId) {
        super(ssId, builderCallback, requestId, SiteStructureType.GSERIES, SubSystemType.HPDSITE,
                DeviceTypeConstantInformation.HPDSC, 2, DeviceTypeConstantInformation.HPDBR);
    }
}
