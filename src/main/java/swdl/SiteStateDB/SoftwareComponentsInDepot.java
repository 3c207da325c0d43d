package swdl.SiteStateDB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import swdl.SWRepository.SWComponent;
import swdl.Util.SwdlLogger;

/**
 * The software components of the depot folder: one per component description (*.properties) in it.
 */
public class SoftwareComponentsInDepot {
    private static final String FILE = "SoftwareComponentsInDepot.java";

    private static volatile List<SWComponent> components = Collections.emptyList();

    /**
     * Reads the depot folder again; a description that cannot be read is logged and left out.
     */
    public static void loadDepot(String depotDir) {
        List<SWComponent> loaded = new ArrayList<>();
        File dir = new File(depotDir);
        File[] descriptions = dir.listFiles((d, name) -> name.endsWith(".properties"));
        if (descriptions == null) {
            SwdlLogger.error(FILE, "Cannot read the depot folder " + dir.getAbsolutePath());
        } else {
            for (File description : descriptions) {
                try {
                    SWComponent component = new SWComponent(dir, description);
                    loaded.add(component);
                    SwdlLogger.info(FILE, "Depot component " + component);
                } catch (IOException e) {
                    SwdlLogger.error(FILE, "Cannot read depot component " + description + ": " + e.getMessage());
                }
            }
        }
        components = Collections.unmodifiableList(loaded);
    }

    public static List<SWComponent> getSoftwareComponents() {
        return components;
    }

    /**
     * @return the depot's component with the version string, null when there is none
     */
    public static SWComponent findSoftwareComponentByVersion(String version) {
        for (SWComponent component : components) {
            if (component.getNmaVersionString().equals(version)) {
                return component;
            }
        }
        return null;
    }
}
