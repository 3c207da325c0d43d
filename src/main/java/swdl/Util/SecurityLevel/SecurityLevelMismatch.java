package swdl.Util.SecurityLevel;

import java.util.Collections;
import java.util.Enumeration;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.SiteSWDL;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.Util.SecurityLevelConstants;
import swdl.Util.SwdlLogger;

/**
 * Reports whether any non-D-series device in the current site has a security level above its LAN's
 * stored maximum. The flag only ever becomes true during a scan, so reuse needs a reset first.
 */
public class SecurityLevelMismatch {
    private final String FILE = this.getClass().getSimpleName();
    private boolean securityLevelMismatchOccurrence = false;

    public SecurityLevelMismatch(){
    }

    public SecurityLevelMismatch(Integer composedKey) {
        calculateMismatchDevices(composedKey);
    }

    /**
     * Recalculates whether a security level mismatch occurred in the site's LANs.
     * The result is available through {@link #isSecurityLevelMismatchOccurrence()}.
     */
    public void calculateMismatch(Integer composedKey) {
        // Without the reset, a mismatch from an earlier check would stay reported.
        resetSecurityLevelMismatch();
        calculateMismatchDevices(composedKey);
    }

    /**
     * After function completion the security level mismatch will be set as non-occurred.
     * This method should be invoked before new security level mismatch check
     */
    public void resetSecurityLevelMismatch(){
        securityLevelMismatchOccurrence = false;
    }

    /**
     * A security level mismatch occurs when a device's security level
     * is higher than the maximum security level of its LAN
     */
    private void calculateMismatchDevices(Integer composedKey){
        MultisiteAdapter ma = MultisiteAdapterFactory.getMultiSiteAdapter(composedKey);

        if(!(ma.getSWDLMode() instanceof SiteSWDL))
            SwdlLogger.debug(FILE, "Wrong SWDL mode for Security Level Mismatch. Mode: " + ma.getSWDLMode());
        else {
            Enumeration<Lan> lans = SiteStateDB.getInstance().getSite(ma.getSiteMode().getZoneId(),
                    ma.getSiteMode().getSiteId(), ma.getSiteMode().getSubsiteId())
                    .getSubSystem().getAllLans();

            for (Lan lan: Collections.list(lans)) {
                findMismatchInLan(lan);
            }
        }
    }

    private void findMismatchInLan(Lan lan) {
        // Uses the stored LAN maximum as it is. It is not recalculated here.
        int maxSecurityLevel = lan.getMaxSecurityLevel();

        Enumeration devices = lan.getAllDevices();

        while (devices.hasMoreElements()) {
            IPDevice device = (IPDevice) devices.nextElement();

            if (!device.isDSeriesDevice()) {
                // -1 marks a device whose level could not be read, and it is never counted as a
                // mismatch. Only higher levels count, lower ones do not.
                if (device.getSecurityLevel() != SecurityLevelConstants.SECURITY_LEVEL_FAIL) {
                    if (maxSecurityLevel < device.getSecurityLevel()) {
                        SwdlLogger.info(FILE, "Security Level will be decreased for device " + device.getDevAlias() +
                                " with IP: " + device.getIpAddressNoDNS() + " in LAN: " + lan.getLanAlias());
                        securityLevelMismatchOccurrence = true;
                    }
                }
            }
        }
    }

    public boolean isSecurityLevelMismatchOccurrence(){
        return  securityLevelMismatchOccurrence;
    }
}
