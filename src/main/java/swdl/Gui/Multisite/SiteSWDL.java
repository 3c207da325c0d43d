package swdl.Gui.Multisite;

import java.util.ArrayList;
import java.util.List;

import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SystemComponents.SubSystemType;

/**
 * Site mode: the zone, site and subsite that a site panel works on, and the software chosen on the
 * panel for the site's components 1 to 4.
 */
public class SiteSWDL extends SWDLMode {
    private final IOperationPanel panel;
    private SubSystemType subSystemType;
    private int zoneId;
    private int siteId;
    private int subsiteId;
    private volatile boolean waitForResetFlag = false;

    public SiteSWDL(IOperationPanel panel) {
        this.panel = panel;
    }

    /**
     * Fixes the site that the next connection goes to.
     */
    public void setSite(SubSystemType subSystemType, int zoneId, int siteId, int subsiteId) {
        this.subSystemType = subSystemType;
        this.zoneId = zoneId;
        this.siteId = siteId;
        this.subsiteId = subsiteId;
    }

    /**
     * No site: zone 0, which no real site has, so the identificator names no connected site.
     */
    public void clearSite() {
        setSite(subSystemType, 0, 0, -1);
    }

    public SubSystemType getSubSystemType() {
        return subSystemType;
    }

    public int getZoneId() {
        return zoneId;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getSubsiteId() {
        return subsiteId;
    }

    /**
     * The site key of SiteStateDB.
     */
    @Override
    public String getSystemIdentificator() {
        return SiteStateDB.getInstance().createSiteKey(zoneId, siteId, subsiteId);
    }

    public boolean isSoftwareComponentSelected(int comboIndex) {
        return panel.isSoftwareComponentSelected(comboIndex);
    }

    /**
     * The version string chosen in list comboIndex (1 to 4).
     */
    public String getSelectedSoftwareComponentIndex(int comboIndex) {
        return panel.getSelectedSoftwareComponentIndex(comboIndex);
    }

    /**
     * The depot components of the checked lists, in list order.
     */
    public SWComponent[] getSelectedSoftwareComponents() {
        List<SWComponent> components = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            if (isSoftwareComponentSelected(i)) {
                SWComponent component = SoftwareComponentsInDepot.findSoftwareComponentByVersion(getSelectedSoftwareComponentIndex(i));
                if (null != component) {
                    components.add(component);
                }
            }
        }
        return components.toArray(new SWComponent[0]);
    }

    /**
     * Set when an operation has reset devices, so the user is told to wait at its end.
     */
    public boolean getWaitForResetFlag() {
        return waitForResetFlag;
    }

    public void setWaitForResetFlag(boolean waitForResetFlag) {
        this.waitForResetFlag = waitForResetFlag;
    }
}
