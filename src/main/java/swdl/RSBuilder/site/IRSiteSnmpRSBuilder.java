package swdl.RSBuilder.site;

import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.SiteStructureType;

/**
 * Builds a G-series Repeater Site: its two site controllers on the prime LAN and, for each
 * configured channel, the channel and its repeater.
 */
public class IRSiteSnmpRSBuilder extends SiteSnmpRSBuilder<IRSiteSnmpRSBuilder> {

    public IRSiteSnmpRSBuilder(SubsystemIdentifier ssId, RSBuilderCallbackIF builderCallback, int requestId) {
        super(ssId, builderCallback, requestId, SiteStructureType.GSERIES, SubSystemType.IRSITE,
                DeviceTypeConstantInformation.ISC, 2, DeviceTypeConstantInformation.ISR);
    }
}
