package swdl.SiteStateDB;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import swdl.SystemComponents.IPDevice;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * The state of every connected site of this program: the sites by site key, the operation id that
 * works on each device address, the transfers running, and the per-site restrictions (split VLAN,
 * override restriction).
 */
public class SiteStateDB {
    private static final String FILE = "SiteStateDB.java";
    private static final SiteStateDB INSTANCE = new SiteStateDB();

    /**
     * Whether a transfer over a device's WAN link is running.
     */
    public enum WanLinkTransfer {
        NONE, IN_PROGRESS
    }

    /** Held while the SFTP account of a secure transfer is made and the transfer counted. */
    public final ReentrantLock lock = new ReentrantLock();

    private final Map<String, Site> sites = new ConcurrentHashMap<>();
    private final Map<String, Integer> operationIds = new ConcurrentHashMap<>();
    private final Map<String, Device> singleDevices = new ConcurrentHashMap<>();
    private final Map<String, Integer> allowOverrideRestriction = new ConcurrentHashMap<>();
    private final Map<String, Boolean> splitVlan = new ConcurrentHashMap<>();
    private final AtomicInteger activeTransfers = new AtomicInteger();

    private SiteStateDB() {
    }

    public static SiteStateDB getInstance() {
        return INSTANCE;
    }

    /**
     * @param subsiteId -1 for site types without subsites
     */
    public String createSiteKey(int zoneId, int siteId, int subsiteId) {
        return "Zone " + zoneId + " Site " + siteId + (subsiteId < 0 ? "" : " Subsite " + subsiteId);
    }

    public void addSite(int zoneId, int siteId, int subsiteId, Site site) {
        sites.put(createSiteKey(zoneId, siteId, subsiteId), site);
    }

    /**
     * @return the connected site, null when there is none
     */
    public Site getSite(int zoneId, int siteId, int subsiteId) {
        return sites.get(createSiteKey(zoneId, siteId, subsiteId));
    }

    /**
     * Drops the site and the operation ids of its devices' addresses.
     */
    public void removeSite(int zoneId, int siteId, int subsiteId) {
        String siteKey = createSiteKey(zoneId, siteId, subsiteId);
        Site site = sites.remove(siteKey);
        splitVlan.remove(siteKey);
        if (site == null) {
            return;
        }
        for (IPDevice device : site.getDevices()) {
            String ip = device.getIpAddressNoDNS();
            if (ip != null) {
                operationIds.remove(ip);
            }
        }
        SwdlLogger.info(FILE, "Removed site " + siteKey);
    }

    public void addOperationId(String ipAddress, int operationId) {
        operationIds.put(ipAddress, operationId);
    }

    /**
     * @return the operation id of the site the device address belongs to, null when none
     */
    public Integer getOperationId(String ipAddress) {
        return ipAddress == null ? null : operationIds.get(ipAddress);
    }

    /**
     * The state of a device worked on alone, made at its first use.
     */
    public Device getSingleDevice(String ipAddress) {
        return singleDevices.computeIfAbsent(ipAddress, Device::new);
    }

    /**
     * The same object for the same setting, so callers can synchronize on it.
     */
    public Boolean isSequentialTransfer() {
        return Boolean.valueOf(ApplParams.instance().isSequentialTransfer());
    }

    public void incrementActiveTransfers() {
        activeTransfers.incrementAndGet();
    }

    public void decrementActiveTransfers() {
        activeTransfers.updateAndGet(n -> Math.max(0, n - 1));
    }

    public int getActiveTransfers() {
        return activeTransfers.get();
    }

    /**
     * This program is always started by its user, never by a network manager.
     */
    public boolean isNetworkManagerUserStarted() {
        return true;
    }

    /**
     * This program has no override DNS server setting: host names go to the system resolver.
     */
    public boolean isOverrideDnsIpChecked() {
        return false;
    }

    public String resolveHostNameUsingOverrideDnsIp(String hostName) throws UnknownHostException {
        return InetAddress.getByName(hostName).getHostAddress();
    }

    public void setSplitVlan(String siteKey, boolean split) {
        splitVlan.put(siteKey, split);
    }

    public boolean isSplitVlan(String siteKey) {
        return splitVlan.getOrDefault(siteKey, false);
    }

    public void incrementAllowOverrideRestriction(String siteKey) {
        allowOverrideRestriction.merge(siteKey, 1, Integer::sum);
    }

    public void decrementAllowOverrideRestriction(String siteKey) {
        allowOverrideRestriction.computeIfPresent(siteKey, (key, count) -> count > 1 ? count - 1 : null);
    }

    /**
     * @return true while a checked software component is for a device type that failed to connect
     */
    public boolean isOverrideRestrictionAllowed(String siteKey) {
        return allowOverrideRestriction.getOrDefault(siteKey, 0) > 0;
    }

    /**
     * This program offers no way to override the restrictions, so a restriction always holds.
     */
    public boolean isOverrideRestrictionSelected(String siteKey) {
        return false;
    }

    public void clearOverrideRestrictionSiteMaps(String siteKey) {
        allowOverrideRestriction.remove(siteKey);
    }
}
