/*
 * Builds the program's main window and is the usual way site panels are created. File > New Site
 * Panel calls addSitePanel, which uses createSitePanel to take a fresh operation id and register
 * the panel's adapter and site state manager under it before adding the panel as a tab. The Action
 * menu holds no fixed items: each time it opens, it is rebuilt from the selected panel's
 * ActionMenuMode. Its site view items reuse the matching items of that panel's site view popup
 * menu. The summary table below the tabs shows SummaryAdapter's shared model, so rows from every
 * site appear in this one window.
 */
package swdl.Gui.Multisite;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import swdl.Gui.Summary.SummaryAdapter;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.Util.ActionMenuMode;
import swdl.Util.SwdlLogger;

/**
 * The main window: one tab per site panel, the summary rows of all sites, and the Action menu of
 * the selected panel's current tab.
 */
public class MultisiteManager extends JFrame {
    private static final long serialVersionUID = 1L;
    private static final String FILE = "MultisiteManager.java";

    /**
     * Set by the constructor, so it holds the most recently built window.
     */
    private static MultisiteManager multisiteManager;

    private final JTabbedPane sitePanels = new JTabbedPane();
    private final JMenu actionMenu = new JMenu("Action");

    public MultisiteManager() {
        super("Software Download Manager");
        // Set before the menus and table are built, so getMultisiteManager already returns this
        // window while the constructor is still running.
        multisiteManager = this;
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        JMenuItem newSiteItem = new JMenuItem("New Site Panel");
        newSiteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addSitePanel();
            }
        });
        fileMenu.add(newSiteItem);
        JMenuItem exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
                // Ends the whole program, not only this window, after the frame's resources are
                // released.
                System.exit(0);
            }
        });
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);
        // The menu is rebuilt each time it is opened, so its items follow the tab that is selected
        // at that moment and the popup items' current enabled state.
        actionMenu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                fillActionMenu();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        menuBar.add(actionMenu);
        setJMenuBar(menuBar);

        // The table is bound to SummaryAdapter's single model, so progress events sent by any
        // site's operation, such as those from StartChangeVlan, update this table.
        JTable summaryTable = new JTable(SummaryAdapter.getInstance().getModel());
        summaryTable.setName("summaryTable");
        JScrollPane summaryPane = new JScrollPane(summaryTable);
        summaryPane.setBorder(BorderFactory.createTitledBorder("Summary"));
        summaryPane.setPreferredSize(new Dimension(800, 120));

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sitePanels, summaryPane);
        // The site panels get 85% of any extra height when the window is resized, and the summary
        // gets 15%.
        split.setResizeWeight(0.85);
        getContentPane().add(split, BorderLayout.CENTER);
    }

    /**
     * The parent of the program's dialogs; null before the main window exists.
     */
    public static MultisiteManager getMultisiteManager() {
        return multisiteManager;
    }

    /**
     * Opens a new site panel in the window.
     */
    public MultisitePanel addSitePanel() {
        MultisitePanel panel = createSitePanel();
        // The title uses the operation id, so ids 1, 2 and 3 give "Site Panel 1", "Site Panel 2"
        // and "Site Panel 3".
        sitePanels.addTab("Site Panel " + panel.getOperationId(), panel);
        // The new tab is selected, so the next opening of the Action menu applies to this panel.
        sitePanels.setSelectedIndex(sitePanels.getTabCount() - 1);
        return panel;
    }

    /**
     * A new site panel with its own operation id, registered with its adapter and site state
     * manager, its software lists filled from the depot.
     */
    public static MultisitePanel createSitePanel() {
        int operationId = MultisiteAdapterFactory.createOperationId();
        MultisitePanel panel = new MultisitePanel(operationId);
        MultisiteAdapter adapter = new MultisiteAdapter(operationId, panel);
        // Once registered, the adapter can be found by getMultiSiteAdapter for this id, and it is
        // included when refreshAllSoftwareComponentLists runs after a depot change.
        MultisiteAdapterFactory.addMultiSiteAdapter(operationId, adapter);
        SiteStateMgrFactory.createSiteStateMgr(operationId, adapter);
        adapter.changeOperationSetupPanel(panel.getSiteType());
        // Fills the software lists now; later depot changes reach the panel through the factory's
        // refresh of all adapters.
        adapter.refreshSoftwareComponentLists();
        SwdlLogger.info(FILE, "Site panel with operation id " + operationId + " opened");
        return panel;
    }

    private MultisitePanel getSelectedPanel() {
        // The cast holds because addSitePanel only adds MultisitePanel tabs. The result is null
        // when there are no tabs.
        return (MultisitePanel) sitePanels.getSelectedComponent();
    }

    /**
     * The items that the selected panel's current tab allows.
     */
    private void fillActionMenu() {
        // Clears the items built at the previous opening; without this they would pile up as
        // duplicates.
        actionMenu.removeAll();
        final MultisitePanel panel = getSelectedPanel();
        // With no site panel open, the menu stays empty.
        if (null == panel) {
            return;
        }
        ActionMenuMode mode = panel.getActionMenuMode();
        // Both failed-subsites and after-operation modes add View Errors after the common site
        // view items. Any other mode leaves the menu empty.
        switch (mode) {
            case MESSAGE_BOX:
                actionMenu.add(createItem("Clear Message Box", new Runnable() {
                    @Override
                    public void run() {
                        panel.clearMessageBox();
                    }
                }));
                break;
            case OPERATION_STATUS:
                addExpandCollapseItems(panel);
                break;
            case SITE_VIEW:
                addSiteViewItems(panel);
                break;
            case SITE_VIEW_WHEN_FAILED_SUBSITES:
            case SITE_VIEW_AFTER_OPERATION:
                addSiteViewItems(panel);
                addSiteViewItem(panel, "View Errors");
                break;
            default:
                break;
        }
    }

    private void addExpandCollapseItems(final MultisitePanel panel) {
        actionMenu.add(createItem("Expand All", new Runnable() {
            @Override
            public void run() {
                panel.expandTreeInSelectedTab();
            }
        }));
        actionMenu.add(createItem("Collapse All", new Runnable() {
            @Override
            public void run() {
                panel.collapseTreeInSelectedTab();
            }
        }));
    }

    private void addSiteViewItems(MultisitePanel panel) {
        addExpandCollapseItems(panel);
        addSiteViewItem(panel, "Change VLAN");
        addSiteViewItem(panel, "Get Version");
    }

    /**
     * Same action and enabled state as the item of the panel's site view popup menu.
     */
    private void addSiteViewItem(MultisitePanel panel, String text) {
        // Popup items are matched by exact label text. A label that is not in the popup adds
        // nothing, and two popup items with the same label add two menu items.
        for (Component component : panel.getSiteViewPopupMenu().getComponents()) {
            if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText())) {
                final JMenuItem popupItem = (JMenuItem) component;
                JMenuItem item = createItem(text, new Runnable() {
                    @Override
                    public void run() {
                        // Clicking the popup item runs its own listeners, so each action is
                        // defined only once, on the popup.
                        popupItem.doClick();
                    }
                });
                // The enabled state is copied when the menu is filled and is not updated while the
                // menu stays open.
                item.setEnabled(popupItem.isEnabled());
                actionMenu.add(item);
            }
        }
    }

    private static JMenuItem createItem(String text, final Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                action.run();
            }
        });
        return item;
    }
}
