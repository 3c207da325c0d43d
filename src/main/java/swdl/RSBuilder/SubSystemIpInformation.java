package swdl.RSBuilder;

import java.util.List;

import swdl.SystemComponents.SubSystemType;

/**
 * IP information of a subsystem: the packages of controller addresses that can be tried, in turn,
 * to build it.
 */
public class SubSystemIpInformation {

    /**
     * One package: the addresses of the controllers it needs, and the builder that builds the subsystem through them.
     */
    public static class IpPackageInformation {

        private final List<String> ipAddresses;
        private final SubSystemType.SiteBuilder siteBuilder;

        public IpPackageInformation(List<String> ipAddresses, int numberOfControllers, SubSystemType.SiteBuilder siteBuilder) {
            this.ipAddresses = ipAddresses;
            this.siteBuilder = siteBuilder;
        }

        public List<String> getIpAddresses() {
            return ipAddresses;
        }

        public SubSystemType.SiteBuilder getSiteBuilder() {
            return siteBuilder;
        }
    }
}
