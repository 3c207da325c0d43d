package swdl;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import pnm.srvmgr.ServerManager;

import swdl.Gui.Multisite.MultisiteManager;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * Main class: reads the settings, loads the software depot and opens the main window with one site
 * panel.
 */
public class Swdl {
    private static final String FILE = "Swdl.java";

    private Swdl() {
    }

    /**
     * The optional argument names the settings file.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty(ApplParams.SETTINGS_PROPERTY, args[0]);
        }
        ApplParams params = ApplParams.instance();
        SwdlLogger.info(FILE, "Software Download Manager starting, depot " + params.getDepotDir());
        ServerManager.getInstance().configure(params.getDepotDir(), params.getFtpPort(), params.getSftpPort());
        SoftwareComponentsInDepot.loadDepot(params.getDepotDir());

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Plain fonts, so the panels' labels fit the sizes they were laid out for.
                UIManager.put("swing.boldMetal", Boolean.FALSE);
                MultisiteManager manager = new MultisiteManager();
                manager.addSitePanel();
                manager.pack();
                manager.setLocationRelativeTo(null);
                manager.setVisible(true);
            }
        });
    }

    /**
     * Turns an SNMP octet string into display text. The octets may come as hex pairs separated by
     * ':' or ' ' (e.g. "52:30:31"); text that is not of that form is already display text.
     * Trailing NUL characters are dropped.
     */
    public static String oct2Dis(String octets) {
        if (null == octets) {
            return null;
        }
        String text = octets;
        if (octets.matches("[0-9A-Fa-f]{2}([: ][0-9A-Fa-f]{2})+")) {
            String[] pairs = octets.split("[: ]");
            StringBuilder decoded = new StringBuilder();
            for (String pair : pairs) {
                decoded.append((char) Integer.parseInt(pair, 16));
            }
            text = decoded.toString();
        }
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\0') {
            end--;
        }
        return text.substring(0, end);
    }
}
