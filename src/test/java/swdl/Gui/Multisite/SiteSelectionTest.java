/*
 * Checks that choosing a site type on a freshly opened site panel sets the component labels, which
 * lists are visible, the site id range, whether a subsite can be chosen, and the software lists
 * drawn from the depot. The depot is changed before the panel opens and then read again with
 * reloadDepot, so the lists reflect those changes. Each setup check runs inside one event-thread
 * task through assertSetup.
 */
package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import swdl.SystemComponents.SubSystemType;

class SiteSelectionTest {
    /**
     * The only item a software list holds when the depot has no component for its device type.
     */
    private static final String NONE = "No Software Component available";

    @Test
    void siteTypeChangeSetsLabelsSiteRangeAndSoftwareListsFromTheDepot() throws IOException {
        File depot = SitePanelDriver.depot();
        // Repeater Site: three site controller versions (written out of order), no repeater software.
        SitePanelDriver.writeComponent(depot, "a-psc", "PSC_R21.00.00", "PSC", null);
        // a-psc carries the newest version and z-psc the oldest, so ordering by description name
        // would put them the other way round from the newest-first order asserted below.
        SitePanelDriver.writeComponent(depot, "z-psc", "PSC_R19.50.00", "PSC", null);
        // With the only repeater description gone, the Repeater Site's second list falls back to
        // NONE.
        Files.delete(new File(depot, "ISR_R20.20.00.properties").toPath());
        SitePanelDriver driver = SitePanelDriver.open();
        SitePanelDriver.reloadDepot();

        // Multisite is the type the panel opens with: four visible lists, sites 1 to 64, and no
        // subsite choice.
        assertSetup(driver, "Multisite Controller", "Comparator", true, 64, false);
        assertEquals(List.of("SC_R20.20.00"), driver.items("cmbApplicationType1"));
        assertEquals(List.of("CM_R20.20.00"), driver.items("cmbApplicationType2"));
        assertEquals(List.of("LSS_R20.20.00"), driver.items("cmbApplicationType3"));
        assertEquals(List.of("RDM_R20.20.00"), driver.items("cmbApplicationType4"));

        driver.select("cmbAstroSiteType", SubSystemType.IRSITE);
        assertSetup(driver, "Repeater Site Controller", "Site Repeater", false, 150, false);
        assertEquals(List.of("PSC_R21.00.00", "PSC_R20.20.00", "PSC_R19.50.00"), driver.items("cmbApplicationType1"));
        // The first entry, the newest version, is the one selected.
        assertEquals("PSC_R21.00.00", driver.panel.getSelectedSoftwareComponentIndex(1));
        assertEquals(List.of(NONE), driver.items("cmbApplicationType2"));

        driver.select("cmbAstroSiteType", SubSystemType.HPDSITE);
        assertSetup(driver, "HPD Site Controller", "HPD Base Radio", false, 150, true);
        assertEquals(List.of("HPDSC_R20.20.00"), driver.items("cmbApplicationType1"));
        assertEquals(List.of("HPDBR_R20.20.00"), driver.items("cmbApplicationType2"));
        // For an HPD site, choosing subsite 1 narrows the site range from 150 to 64.
        driver.select("cmbSubsiteId", 1);
        assertEquals(64, driver.<JComboBox<?>>field("cmbSiteId").getItemCount());
    }

    private static void assertSetup(SitePanelDriver driver, String label1, String label2, boolean lists34, int sites, boolean subsite) {
        SitePanelDriver.onEventThread(() -> {
            assertEquals(label1, driver.<AbstractButton>field("checkSoftwareComponent1").getText());
            assertEquals(label2, driver.<AbstractButton>field("checkSoftwareComponent2").getText());
            assertEquals(lists34, driver.<AbstractButton>field("checkSoftwareComponent3").isVisible());
            assertEquals(lists34, driver.<JComboBox<?>>field("cmbApplicationType4").isVisible());
            JComboBox<?> siteIds = driver.field("cmbSiteId");
            assertEquals(sites, siteIds.getItemCount());
            assertEquals(1, siteIds.getItemAt(0));
            assertEquals(subsite, driver.<JComboBox<?>>field("cmbSubsiteId").isEnabled());
            assertEquals(driver.panel.getSiteType(), driver.adapter.getSubSystemType());
            assertFalse(driver.<AbstractButton>field("checkSoftwareComponent1").isEnabled(), "enabled before connect");
            return null;
        });
    }
}
