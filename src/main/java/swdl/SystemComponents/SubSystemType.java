/*
 * Enumerates subsystem kinds, each with a display string that fromString maps back to its
 * constant. SIMULCAST, IRSITE and HPDSITE override getHostNames and getIpQueue, and the first two
 * also override getListForSite; the other constants keep the defaults of no host names, an empty
 * queue and an unchanged list. getIpAddresses resolves each non-null host name through
 * IPPlan.resolveDNS, keeps a null slot for a name that fails, then trims a Simulcast list whose
 * third site controller did not resolve. getIpQueue pairs slices of a list with a number and a
 * SiteBuilder subclass, which the caller configures through chained setters before build() creates
 * the matching SNMP RSBuilder.
 */
package swdl.SystemComponents;

import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import swdl.RSBuilder.RSBuilder;
import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.SubSystemIpInformation;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.RSBuilder.site.DSeriesIRSiteSnmpRSBuilder;
import swdl.RSBuilder.site.DSeriesSCSiteSnmpRSBuilder;
import swdl.RSBuilder.site.HPDSiteSnmpRSBuilder;
import swdl.RSBuilder.site.IRSiteSnmpRSBuilder;
import swdl.RSBuilder.site.SCSiteSnmpRSBuilder;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.HPDIPPlan;
import swdl.Util.IPPlan;
import swdl.Util.IRIPPlan;
import swdl.Util.SimulcastIPPlan;
import swdl.Util.SwdlLogger;

public enum SubSystemType {
    UNKNOWN_SUBSYSTEMTYPE("UNKNOWN"),
    SIMULCAST("Simulcast/STRV Site") {
        @Override
        List<String> getHostNames(int subId, int lanId, int groupNumber) {
            // Order matters: index 0 is the common agent and indices 1 to 3 are site controllers
            // 1, 2 and 3, so skip3rdSiteControllerIfNotFound can treat index 3 as the third
            // controller.
            List<String> hosts = new ArrayList<>();
            hosts.add(SimulcastIPPlan.getDnsName(DeviceTypeConstantInformation.COMMON_AGENT, subId, lanId, groupNumber, 1));
            hosts.add(SimulcastIPPlan.getDnsName(DeviceTypeConstantInformation.SITECONTROLLER, subId, lanId, groupNumber, 1));
            hosts.add(SimulcastIPPlan.getDnsName(DeviceTypeConstantInformation.SITECONTROLLER, subId, lanId, groupNumber, 2));
            hosts.add(SimulcastIPPlan.getDnsName(DeviceTypeConstantInformation.SITECONTROLLER, subId, lanId, groupNumber, 3));
            return hosts;
        }

        @Override
        public Queue<SubSystemIpInformation.IpPackageInformation> getIpQueue(List<String> hosts) {
            Queue<SubSystemIpInformation.IpPackageInformation> queue = new ArrayDeque<>();
            // Needs at least three hosts. The second package takes every site controller found,
            // and the slices are views backed by hosts.
            queue.add(new SubSystemIpInformation.IpPackageInformation(hosts.subList(0, 1), 1, new SCDSeriesSiteBuilder()));
            // With a trimmed list [agent, sc1, sc2], this slice holds [sc1, sc2]; with all four
            // entries it holds three.
            queue.add(new SubSystemIpInformation.IpPackageInformation(hosts.subList(1, hosts.size()), 2, new SCSiteBuilder()));
            return queue;
        }

        @Override
        public List<String> getListForSite(boolean singleControllerBuilder, List<String> hosts) {
            // The non-single branch keeps every host after the first, as getIpQueue does.
            return singleControllerBuilder ? hosts.subList(0, 1) : hosts.subList(1, hosts.size());
        }
    },
    IRSITE("Repeater Site") {
        @Override
        List<String> getHostNames(int subId, int lanId, int groupNumber) {
            // IRIPPlan.getDnsName takes no group number, so groupNumber goes unused for repeater
            // sites.
            List<String> hosts = new ArrayList<>();
            hosts.add(IRIPPlan.getDnsName(DeviceTypeConstantInformation.COMMON_AGENT_ASR, subId, lanId, 1));
            hosts.add(IRIPPlan.getDnsName(DeviceTypeConstantInformation.ISC, subId, lanId, 1));
            hosts.add(IRIPPlan.getDnsName(DeviceTypeConstantInformation.ISC, subId, lanId, 2));
            return hosts;
        }

        @Override
        public Queue<SubSystemIpInformation.IpPackageInformation> getIpQueue(List<String> hosts) {
            Queue<SubSystemIpInformation.IpPackageInformation> queue = new ArrayDeque<>();
            // Same split as Simulcast. The list needs at least one element, otherwise subList(0,
            // 1) throws IndexOutOfBoundsException.
            queue.add(new SubSystemIpInformation.IpPackageInformation(hosts.subList(0, 1), 1, new IRDSeriesSiteBuilder()));
            queue.add(new SubSystemIpInformation.IpPackageInformation(hosts.subList(1, hosts.size()), 2, new IRSiteBuilder()));
            return queue;
        }

        @Override
        public List<String> getListForSite(boolean singleControllerBuilder, List<String> hosts) {
            // With [agent, isc1, isc2], true yields [agent] and false yields [isc1, isc2].
            return singleControllerBuilder ? hosts.subList(0, 1) : hosts.subList(1, hosts.size());
        }
    },
    HPDSITE("HPD Site") {
        @Override
        List<String> getHostNames(int subId, int lanId, int groupNumber) {
            List<String> hosts = new ArrayList<>();
            hosts.add(HPDIPPlan.getDnsName(DeviceTypeConstantInformation.HPDSC, subId, lanId, groupNumber, 1));
            hosts.add(HPDIPPlan.getDnsName(DeviceTypeConstantInformation.HPDSC, subId, lanId, groupNumber, 2));
            return hosts;
        }

        @Override
        public Queue<SubSystemIpInformation.IpPackageInformation> getIpQueue(List<String> hosts) {
            Queue<SubSystemIpInformation.IpPackageInformation> queue = new ArrayDeque<>();
            // The whole list goes into a single package numbered 2, and HPDSITE keeps the default
            // getListForSite, which returns the list unchanged.
            queue.add(new SubSystemIpInformation.IpPackageInformation(hosts, 2, new HPDSiteBuilder()));
            return queue;
        }
    },
    /**
     * These three constants keep every default, so getIpAddresses returns an empty list and
     * getIpQueue an empty queue for them.
     */
    CONVSITE("Conventional Site"),
    SS_SWDLSITE("Single Device"),
    CONSOLE("Console");

    /**
     * The display string, returned by toString and used as the lookup key in fromString.
     */
    private final String value;

    SubSystemType(String s) {
        this.value = s;
    }

    /**
     * Filled in the static block because an enum constructor cannot reach static fields. If two
     * constants shared a value, the later one would overwrite the earlier.
     */
    private static final Map<String, SubSystemType> mapValues = new HashMap<>();

    static {
        for (SubSystemType subSystemType : SubSystemType.values()) {
            mapValues.put(subSystemType.value, subSystemType);
        }
    }

    /**
     * Returns null for any string that is not exactly a display value; "Simulcast" does not match
     * "Simulcast/STRV Site", and matching is case-sensitive.
     */
    public static SubSystemType fromString(String strValue) {
        return mapValues.get(strValue);
    }

    /**
     * Default yields an immutable empty list, while the overrides return a fresh ArrayList.
     */
    List<String> getHostNames(int subId, int lanId, int groupNumber) {
        return Collections.emptyList();
    }

    public List<String> getIpAddresses(int subId, int lanId, int groupNumber) {
        List<String> hostNames = getHostNames(subId, lanId, groupNumber);
        List<String> addresses = new ArrayList<>();

        // A null host name is skipped and shrinks the result, while a name that fails to resolve
        // keeps its slot as null, so positions stay aligned only for resolution failures.
        for (String hostName : hostNames) {
            if (hostName != null) {
                try {
                    addresses.add(IPPlan.resolveDNS(hostName, this));
                } catch (UnknownHostException e) {
                    SwdlLogger.warn(this.getClass().getName(), "FindIPs returned exception for hostname" + hostName + " - " + e);
                    addresses.add(null);
                }
            }
        }

        return skip3rdSiteControllerIfNotFound(addresses);
    }

    private static List<String> skip3rdSiteControllerIfNotFound(List<String> addresses) {
        List<String> addressesNew = addresses;
        // Only a Simulcast list, the common agent and three site controllers, is trimmed when its
        // third site controller is not found. [a, b, c, null] becomes the view [a, b, c].
        if (addresses.size() == 4 && (null == addresses.get(3))) {
            // The result is a view sharing storage with addresses. Lists of any other size, or a
            // Simulcast list with a null at index 1 or 2, come back unchanged.
            addressesNew = addresses.subList(0, 3);
        }
        return addressesNew;
    }

    /**
     * Default for constants without their own packaging: a new, empty, mutable queue.
     */
    public Queue<SubSystemIpInformation.IpPackageInformation> getIpQueue(List<String> hosts) {
        return new ArrayDeque<>();
    }

    /**
     * Returns the same list object, not a copy.
     */
    public List<String> getListForSite(boolean singleControllerBuilder, List<String> hosts) {
        return hosts;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Each SiteBuilder subclass creates one site variant's RSBuilder from the three fields set
     * earlier; a field never set is passed on as null.
     */
    public static class IRDSeriesSiteBuilder extends SiteBuilder {
        @Override
        public DSeriesIRSiteSnmpRSBuilder build() {
            return new DSeriesIRSiteSnmpRSBuilder(subsystemIdentifier, caller, opId);
        }
    }

    public static class HPDSiteBuilder extends SiteBuilder {
        @Override
        public HPDSiteSnmpRSBuilder build() {
            return new HPDSiteSnmpRSBuilder(subsystemIdentifier, caller, opId);
        }
    }

    public static class IRSiteBuilder extends SiteBuilder {
        @Override
        public IRSiteSnmpRSBuilder build() {
            return new IRSiteSnmpRSBuilder(subsystemIdentifier, caller, opId);
        }
    }

    public static class SCDSeriesSiteBuilder extends SiteBuilder {
        @Override
        public DSeriesSCSiteSnmpRSBuilder build() {
            return new DSeriesSCSiteSnmpRSBuilder(subsystemIdentifier, caller, opId);
        }
    }

    public static class SCSiteBuilder extends SiteBuilder {
        @Override
        public SCSiteSnmpRSBuilder build() {
            return new SCSiteSnmpRSBuilder(subsystemIdentifier, caller, opId);
        }
    }

    /**
     * Fields are package-private so the subclasses read them directly. The setters return this for
     * chaining, as in new SCSiteBuilder().setCaller(c).setOpId(7).build(), but after chaining the
     * static type is SiteBuilder, so build() is typed as plain RSBuilder.
     */
    public abstract static class SiteBuilder {
        SubsystemIdentifier subsystemIdentifier;

        RSBuilderCallbackIF caller;

        /**
         * A boxed Integer, so it stays null until setOpId is called.
         */
        Integer opId;

        public SiteBuilder setSubsystemIdentifier(SubsystemIdentifier subsystemIdentifier) {
            this.subsystemIdentifier = subsystemIdentifier;
            return this;
        }

        public SiteBuilder setCaller(RSBuilderCallbackIF caller) {
            this.caller = caller;
            return this;
        }

        public SiteBuilder setOpId(Integer opId) {
            this.opId = opId;
            return this;
        }

        public abstract RSBuilder build();
    }


}
