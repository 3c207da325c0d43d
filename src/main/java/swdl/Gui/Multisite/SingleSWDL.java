package swdl.Gui.Multisite;

import swdl.SWRepository.SWComponent;

/**
 * Single-device mode: one device, reached by its IP address, and the software chosen for it.
 */
public class SingleSWDL extends SWDLMode {
    private final String ipAddress;
    private final SWComponent swApplicationInfo;

    public SingleSWDL(String ipAddress, SWComponent swApplicationInfo) {
        this.ipAddress = ipAddress;
        this.swApplicationInfo = swApplicationInfo;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public SWComponent getSwApplicationInfo() {
        return swApplicationInfo;
    }

    @Override
    public String getSystemIdentificator() {
        return ipAddress;
    }
}
