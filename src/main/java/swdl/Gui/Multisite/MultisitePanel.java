/*
 * Swing panel for one multisite download operation, identified by an operation id. It collects the
 * site type, zone, site and subsite, connects, lets the user tick device rows and pick software
 * versions and an operation type, and then shows the site table, a progress tree and a message
 * box. User actions are logged and passed to the MultisiteAdapter that MultisiteAdapterFactory
 * returns for the current operation id. The adapter calls back into the package-private and
 * interface methods here to move the panel between the connected, validated, running, completed
 * and disconnected states. The Start Operation state is recomputed from ticked rows, software
 * availability and per-site state in SiteStateDB, and is mirrored to the summary view through
 * SummaryAdapter events. The checkbox labels double as DeviceTypeMap keys, so label text and map
 * keys must stay identical.
 */
package swdl.Gui.Multisite;

import com.google.common.base.Strings;
import com.motorolasolutions.swdl.common.gui.JTreeTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;

import pnm.srvmgr.TransferService;
import pnm.ui.UIDialog;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.EventManager;
import swdl.Gui.ContinueDialog;
import swdl.Gui.Summary.ChangeOperationTypeEvent;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateStartOperationButtonState;
import swdl.SWRepository.SWComponent;
import swdl.Sftp.DHGEX;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SiteStateMgr.SiteStateMgr;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.TreeTableGUI.ProgressBarCellRenderer;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.Util.ActionMenuMode;
import swdl.Util.ApplParams;
import swdl.Util.HPDIPPlan;
import swdl.Util.IRIPPlan;
import swdl.Util.OperationType;
import swdl.Util.SimulcastIPPlan;
import swdl.Util.SwdlLogger;

/**
 * Panel that allows to configure operation parameters and observe operation progress in the site.
 * 
 */
public class MultisitePanel extends JPanel implements IOperationPanel {
    private static final long serialVersionUID = -2508432095273974898L;
    /**
     * Tag passed as the source name to the SwdlLogger calls in this class.
     */
    private static final String FILE = "MultisitePanel.java";
    /**
     * Appended to the capitalised transfer mode name only for the MISMATCH mode, giving "Mismatch
     * - Transfer not allowed".
     */
    private static final String TRANSFER_NOT_ALLOWED_INFO = " - Transfer not allowed";

    /**
     * Set true when an operation is displayed or completes, and false on connect. While it is
     * true, handleNewSoftwareComponent does not re-enable the software checkboxes, so software
     * arriving mid-operation cannot unlock the disabled setup panel.
     */
    private boolean blockEnableCheckSoftwareComponent = false;

    /**
     * Zone ids 1 to 7, filled in the constructor.
     */
    private DefaultComboBoxModel<Integer> zoneModel = new DefaultComboBoxModel<>();
    /**
     * Site ids 1..N, rebuilt by refreshSiteModel whenever the site type or subsite changes.
     */
    private DefaultComboBoxModel<Integer> siteModel = new DefaultComboBoxModel<>();
    /**
     * Subsite ids 0 to 32 used for the HPD site type; 0 shows the standalone-or-co-located label
     * and larger values show the co-located label.
     */
    private DefaultComboBoxModel<Integer> subsiteModel = new DefaultComboBoxModel<>();
    /**
     * Single-entry model holding -1, swapped into the subsite combo for site types without
     * subsites so that getSubsiteId still returns a number.
     */
    private DefaultComboBoxModel<Integer> subsiteDisabledModel = new DefaultComboBoxModel<>();

    /**
     * Version lists for the four device rows; index 1 to 4 in the IOperationPanel methods maps to
     * these models in order.
     */
    private FilesetComboModel modelApplication1 = new FilesetComboModel();
    private FilesetComboModel modelApplication2 = new FilesetComboModel();
    private FilesetComboModel modelApplication3 = new FilesetComboModel();
    private FilesetComboModel modelApplication4 = new FilesetComboModel();

    /**
     * One-element array holding the operation id, returned by getAttributes and kept in step with
     * operationId by setOperationId.
     */
    private Object[] attrs;
    private Integer operationId;
    
    /**
     * Placeholder shown in the fourth version combo while the RDM is unavailable; updateRDMState
     * compares the selected item against it to decide whether to refill the row.
     */
    private static final String RDM_UNAVAILABLE = "RDM unavailable";
    /**
     * Starts true. When false, deleteAllSoftwareComponents leaves the fourth combo's placeholder
     * in place and enableCheckSoftwareComponents keeps the fourth checkbox disabled.
     */
    private boolean isRDMAvailable = true;

    /**
     * Set through setIsConnected and cleared by handleDisconnect; it gates summary events and
     * checkbox enabling. The public isConnected() method reads the Disconnect button state instead
     * of this field.
     */
    private boolean isConnected = false;
    /**
     * Each flag turns true when the first software entry arrives for its row and false when
     * deleteAllSoftwareComponents empties the row. A ticked box counts toward Start Operation only
     * while its flag is true.
     */
    private boolean isSoftwareComponent1Available = false;
    private boolean isSoftwareComponent2Available = false;
    private boolean isSoftwareComponent3Available = false;
    private boolean isSoftwareComponent4Available = false;

    /**
     * Builds the widgets before filling the models. This relies on the combos already holding
     * references to these same model objects, so entries added afterwards appear in them.
     */
    public MultisitePanel(Integer id) {
        attrs = new Object[1];
        attrs[0] = id;
        operationId = id;

        initComponents();

        // Hidden until the last entry, meaning all channels, is picked in the
        // simultaneous-channels combo.
        lblRuthless.setVisible(false);

        // Zones
        for (int i = 1; i < 8; i++) {
            zoneModel.addElement(i);
        }

        // Sites
        refreshSiteModel();

        // Subsites
        for (int i = 0; i < 33; i++) {
            // Subsite values 0 to 32 inclusive, which is 33 entries.
            subsiteModel.addElement(i);
        }

        // The subsite combo starts on this model, so with the default first site type the subsite
        // reads -1.
        subsiteDisabledModel.addElement(-1);
    }

    public Integer getOperationId() {
        return operationId;
    }

    public Object[] getAttributes() {
        return attrs;
    }

    private ComboBoxModel<Integer> getZoneModel() {
        return zoneModel;
    }

    private ComboBoxModel<Integer> getSiteModel() {
        return siteModel;
    }

    private ComboBoxModel<Integer> getSubsiteModel() {
        return subsiteModel;
    }

    private ComboBoxModel<Integer> getSubsiteDisableModel() {
        return subsiteDisabledModel;
    }
    

	/**
	 * Maps each checkbox label to the device type it stands for. isDeviceTypeAvailable and
	 * isDeviceTypeConnectionFail look up the checkbox text here, so a label renamed without its
	 * key yields null and that row never counts as contacted. The map is built by an instance
	 * initializer on an anonymous HashMap subclass.
	 */
	private static final HashMap<String, DeviceTypeConstantInformation> DeviceTypeMap = new HashMap<String, DeviceTypeConstantInformation>()
	{
		{
			put("Repeater Site Controller", DeviceTypeConstantInformation.ISC); //IR
			put("Multisite Controller", DeviceTypeConstantInformation.SITECONTROLLER); //AS
			put("HPD Site Controller", DeviceTypeConstantInformation.HPDSC); //HPD
			put("Comparator", DeviceTypeConstantInformation.COMPARATOR); //AS
			put("Site Repeater", DeviceTypeConstantInformation.ISR); //IR
			put("HPD Base Radio", DeviceTypeConstantInformation.HPDBR); //HPD
			put("Multisite Base Radio", DeviceTypeConstantInformation.LSS); //AS
			put("Reference Distribution Module", DeviceTypeConstantInformation.RDM);
		}
	};
	
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates the widgets first and only then configures and lays them out. Each action
        // listener below forwards its event to the matching ...ActionPerformed method.
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenu2 = new JMenu();
        messageBoxPopupMenu = new JPopupMenu();
        clearMessageBoxMenuItem = new JMenuItem();
        operationStatusPopupMenu = new JPopupMenu();
        expandAllOperationStatusMenuItem = new JMenuItem();
        collapseAllOperationStatusMenuItem = new JMenuItem();
        siteViewPopupMenu = new JPopupMenu();
        changeVlanMenuItem = new JMenuItem();
        getVersionMenuItem = new JMenuItem();
        viewErrorsMenuItem = new JMenuItem();
        expandAllSiteViewMenuItem = new JMenuItem();
        collapseAllSiteViewMenuItem = new JMenuItem();
        panelConnectionSetup = new JPanel();
        lblSiteIdConnection = new JLabel();
        cmbZoneId = new JComboBox<>();
        lblZoneId = new JLabel();
        lblAstroSiteType = new JLabel();
        lblSubsiteId = new JLabel();
        btnDisconnect = new JButton();
        btnConnect = new JButton();
        cmbSubsiteId = new JComboBox<>();
        lblSiteId = new JLabel();
        cmbAstroSiteType = new JComboBox<>();
        cmbSiteId = new JComboBox<>();
        panelOperationSetup = new JPanel();
        checkSoftwareComponent1 = new JCheckBox();
        lblApplicationType = new JLabel();
        lblSoftwareComponent = new JLabel();
        cmbApplicationType1 = new JComboBox<>();
        checkSoftwareComponent2 = new JCheckBox();
        cmbApplicationType2 = new JComboBox<>();
        checkSoftwareComponent3 = new JCheckBox();
        cmbApplicationType3 = new JComboBox<>();
        checkSoftwareComponent4 = new JCheckBox();
        cmbApplicationType4 = new JComboBox<>();
        lblMultipleChannelInstall = new JLabel();
        lblRuthless = new JLabel();
        cmbOperationType = new JComboBox<>();
        lblOperationType = new JLabel();
        lblTransferMode = new JLabel();
        lblTransferModeType = new JLabel();
        btnStartOperation = new JButton();
        btnCancelOperation = new JButton();
        btnFileManager = new JButton();
        cmbMultipleChannels = new JComboBox<>();
        panelSiteStatus = new JPanel();
        tabbedpaneSiteStatus = new JTabbedPane();
        scrollpaneSiteView = new JScrollPane();
        tableSiteView = new JTable();
        scrollpaneOperationStatus = new JScrollPane();
        scrollpaneMessageBox = new JScrollPane();
        txtareaMessageBox = new LogTextArea();
        panelEmpty = new JPanel();

        jMenu1.setText("File");
        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit");
        jMenuBar1.add(jMenu2);

        // Three popup menus are built: one for the message box, one for the operation status tree
        // and one for the site view. The site view popup is exposed through getSiteViewPopupMenu
        // rather than attached here.
        clearMessageBoxMenuItem.setText("Clear Message Box");
        clearMessageBoxMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearMessageBoxMenuItemActionPerformed(evt);
            }
        });
        messageBoxPopupMenu.add(clearMessageBoxMenuItem);

        expandAllOperationStatusMenuItem.setText("Expand All");
        expandAllOperationStatusMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                expandAllOperationStatusMenuItemActionPerformed(evt);
            }
        });
        operationStatusPopupMenu.add(expandAllOperationStatusMenuItem);

        collapseAllOperationStatusMenuItem.setText("Collapse All");
        collapseAllOperationStatusMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                collapseAllOperationStatusMenuItemActionPerformed(evt);
            }
        });
        operationStatusPopupMenu.add(collapseAllOperationStatusMenuItem);

        changeVlanMenuItem.setText("Change VLAN");
        changeVlanMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                changeVlanMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(changeVlanMenuItem);

        getVersionMenuItem.setText("Get Version");
        getVersionMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                getVersionMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(getVersionMenuItem);

        viewErrorsMenuItem.setText("View Errors");
        viewErrorsMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                viewErrorsMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(viewErrorsMenuItem);

        expandAllSiteViewMenuItem.setText("Expand All");
        expandAllSiteViewMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                expandAllSiteViewMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(expandAllSiteViewMenuItem);

        collapseAllSiteViewMenuItem.setText("Collapse All");
        collapseAllSiteViewMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                collapseAllSiteViewMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(collapseAllSiteViewMenuItem);

        setName("temp_name"); // NOI18N
        // Top-level grid: connection setup at (0,0), operation setup at (0,1), the status panel at
        // (0,2) taking the spare space, and an empty spacer in column 1.
        setLayout(new GridBagLayout());

        // Connection setup has the site type at the left, zone, site and subsite across row 1, and
        // Connect and Disconnect at the bottom right in row 2.
        panelConnectionSetup.setBorder(BorderFactory.createTitledBorder("Connection Setup"));
        panelConnectionSetup.setFont(panelConnectionSetup.getFont());
        panelConnectionSetup.setMinimumSize(new Dimension(750, 106));
        panelConnectionSetup.setName("panelConnectionSetup"); // NOI18N
        panelConnectionSetup.setPreferredSize(new Dimension(750, 106));
        panelConnectionSetup.setLayout(new GridBagLayout());

        lblSiteIdConnection.setText("Standalone or Co-Located Site ID:");
        lblSiteIdConnection.setName("lblSiteIdConnection"); // NOI18N
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 25, 0, 0);
        panelConnectionSetup.add(lblSiteIdConnection, gridBagConstraints);
        lblSiteIdConnection.getAccessibleContext().setAccessibleName("");

        cmbZoneId.setModel(getZoneModel());
        // Typing digits selects numbers like a keypad; see DigitKeySelectionManager.
        cmbZoneId.setKeySelectionManager(new DigitKeySelectionManager());
        cmbZoneId.setMinimumSize(new Dimension(50, 22));
        cmbZoneId.setName("cmbZoneId"); // NOI18N
        cmbZoneId.setPreferredSize(new Dimension(50, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelConnectionSetup.add(cmbZoneId, gridBagConstraints);

        lblZoneId.setText("Zone:");
        lblZoneId.setName("lblZoneId"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 25, 0, 0);
        panelConnectionSetup.add(lblZoneId, gridBagConstraints);

        lblAstroSiteType.setText("<html>ASTRO&#xAE;25 Site Type:</html>");
        lblAstroSiteType.setName("lblAstroSiteType"); // NOI18N
        lblAstroSiteType.setPreferredSize(new Dimension(169, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 22, 0, 0);
        panelConnectionSetup.add(lblAstroSiteType, gridBagConstraints);

        lblSubsiteId.setText("Subsite:");
        // The subsite label starts disabled because the default site type has no subsites.
        lblSubsiteId.setEnabled(false);
        lblSubsiteId.setName("lblSubsiteId"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 5, 0, 0);
        panelConnectionSetup.add(lblSubsiteId, gridBagConstraints);

        btnDisconnect.setText("Disconnect");
        // Disconnect stays disabled until validation completes or an operation finishes.
        btnDisconnect.setEnabled(false);
        btnDisconnect.setMaximumSize(new Dimension(120, 23));
        btnDisconnect.setMinimumSize(new Dimension(120, 23));
        btnDisconnect.setName("btnDisconnect"); // NOI18N
        btnDisconnect.setPreferredSize(new Dimension(120, 23));
        btnDisconnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDisconnectActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelConnectionSetup.add(btnDisconnect, gridBagConstraints);

        btnConnect.setText("Connect");
        btnConnect.setMaximumSize(new Dimension(120, 23));
        btnConnect.setMinimumSize(new Dimension(120, 23));
        btnConnect.setName("btnConnect"); // NOI18N
        btnConnect.setPreferredSize(new Dimension(120, 23));
        btnConnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnConnectActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        panelConnectionSetup.add(btnConnect, gridBagConstraints);

        // Starts on the -1 model; cmbAstroSiteTypeActionPerformed swaps in the 0..32 model for
        // HPD.
        cmbSubsiteId.setModel(getSubsiteDisableModel());
        cmbSubsiteId.setEnabled(false);
        cmbSubsiteId.setKeySelectionManager(new DigitKeySelectionManager());
        cmbSubsiteId.setMinimumSize(new Dimension(50, 22));
        cmbSubsiteId.setName("cmbSubsiteId"); // NOI18N
        cmbSubsiteId.setPreferredSize(new Dimension(50, 22));
        // Changing the subsite rebuilds the site list, because the HPD site count depends on
        // whether the subsite is 0.
        cmbSubsiteId.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbSubsiteIdActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelConnectionSetup.add(cmbSubsiteId, gridBagConstraints);

        lblSiteId.setText("Site:");
        lblSiteId.setName("lblSiteId"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 5, 0, 0);
        panelConnectionSetup.add(lblSiteId, gridBagConstraints);

        // The first entry is the initial site type, which refreshSiteModel reads when the
        // constructor runs.
        cmbAstroSiteType.setModel(new DefaultComboBoxModel(new Object[] {SubSystemType.SIMULCAST, SubSystemType.IRSITE, SubSystemType.HPDSITE}));
        cmbAstroSiteType.setName("cmbAstroSiteType"); // NOI18N
        cmbAstroSiteType.setPreferredSize(new Dimension(169, 22));
        // Switching the site type relabels the device rows, swaps the subsite model and rebuilds
        // the site list.
        cmbAstroSiteType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbAstroSiteTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 22, 0, 0);
        panelConnectionSetup.add(cmbAstroSiteType, gridBagConstraints);

        cmbSiteId.setModel(getSiteModel());
        cmbSiteId.setKeySelectionManager(new DigitKeySelectionManager());
        cmbSiteId.setMinimumSize(new Dimension(50, 22));
        cmbSiteId.setName("cmbSiteId"); // NOI18N
        cmbSiteId.setPreferredSize(new Dimension(50, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelConnectionSetup.add(cmbSiteId, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(panelConnectionSetup, gridBagConstraints);

        // Operation setup layout: transfer mode in row 0, operation type in row 1 with File
        // Manager beside it, headings in row 2, device rows in rows 3-6, the channel label in row
        // 7, the channel combo and Ruthless label in row 8, and Start and Cancel in row 9. The
        // inputs other than File Manager start disabled.
        panelOperationSetup.setBorder(BorderFactory.createTitledBorder("Operation Setup"));
        panelOperationSetup.setEnabled(false);
        panelOperationSetup.setMinimumSize(new Dimension(740, 287));
        panelOperationSetup.setName("panelOperationSetup"); // NOI18N
        panelOperationSetup.setPreferredSize(new Dimension(740, 287));
        panelOperationSetup.setLayout(new GridBagLayout());

        // These default labels match the Simulcast site type; handleChangeOperationSetupPanel
        // rewrites rows 1 and 2 for the other types.
        checkSoftwareComponent1.setText("Multisite Controller");
        checkSoftwareComponent1.setEnabled(false);
        checkSoftwareComponent1.setMaximumSize(null);
        checkSoftwareComponent1.setName("checkSoftwareComponent1"); // NOI18N
        checkSoftwareComponent1.setPreferredSize(new Dimension(169, 23));
        checkSoftwareComponent1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkSoftwareComponent1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 17, 0, 0);
        panelOperationSetup.add(checkSoftwareComponent1, gridBagConstraints);

        lblApplicationType.setText("Application Type:");
        lblApplicationType.setEnabled(false);
        lblApplicationType.setMaximumSize(null);
        lblApplicationType.setName("lblApplicationType"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 22, 3, 0);
        panelOperationSetup.add(lblApplicationType, gridBagConstraints);

        lblSoftwareComponent.setText("Software Version:");
        lblSoftwareComponent.setEnabled(false);
        lblSoftwareComponent.setName("lblSoftwareComponent"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(11, 30, 3, 0);
        panelOperationSetup.add(lblSoftwareComponent, gridBagConstraints);

        // Each version combo uses the FilesetComboModel held in a field, so
        // handleNewSoftwareComponent can fill the combo through the model directly.
        cmbApplicationType1.setModel(this.getModelApplication1());
        cmbApplicationType1.setEnabled(false);
        cmbApplicationType1.setMinimumSize(new Dimension(260, 22));
        cmbApplicationType1.setName("cmbApplicationType1"); // NOI18N
        cmbApplicationType1.setPreferredSize(new Dimension(260, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 30, 0, 0);
        panelOperationSetup.add(cmbApplicationType1, gridBagConstraints);

        checkSoftwareComponent2.setText("Comparator");
        checkSoftwareComponent2.setEnabled(false);
        checkSoftwareComponent2.setMaximumSize(null);
        checkSoftwareComponent2.setName("checkSoftwareComponent2"); // NOI18N
        checkSoftwareComponent2.setPreferredSize(new Dimension(169, 23));
        checkSoftwareComponent2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkSoftwareComponent2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 17, 0, 0);
        panelOperationSetup.add(checkSoftwareComponent2, gridBagConstraints);

        cmbApplicationType2.setModel(this.getModelApplication2());
        cmbApplicationType2.setEnabled(false);
        cmbApplicationType2.setMinimumSize(new Dimension(260, 22));
        cmbApplicationType2.setName("cmbApplicationType2"); // NOI18N
        cmbApplicationType2.setPreferredSize(new Dimension(260, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 30, 0, 0);
        panelOperationSetup.add(cmbApplicationType2, gridBagConstraints);

        checkSoftwareComponent3.setText("Multisite Base Radio");
        checkSoftwareComponent3.setEnabled(false);
        checkSoftwareComponent3.setMaximumSize(null);
        checkSoftwareComponent3.setName("checkSoftwareComponent3"); // NOI18N
        checkSoftwareComponent3.setPreferredSize(new Dimension(169, 23));
        checkSoftwareComponent3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkSoftwareComponent3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 17, 0, 0);
        panelOperationSetup.add(checkSoftwareComponent3, gridBagConstraints);

        cmbApplicationType3.setModel(this.getModelApplication3());
        cmbApplicationType3.setEnabled(false);
        cmbApplicationType3.setMinimumSize(new Dimension(260, 22));
        cmbApplicationType3.setName("cmbApplicationType3"); // NOI18N
        cmbApplicationType3.setPreferredSize(new Dimension(260, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 30, 0, 0);
        panelOperationSetup.add(cmbApplicationType3, gridBagConstraints);

        checkSoftwareComponent4.setText("Reference Distribution Module");
        checkSoftwareComponent4.setEnabled(false);
        checkSoftwareComponent4.setMaximumSize(null);
        checkSoftwareComponent4.setName("checkSoftwareComponent4"); // NOI18N
        checkSoftwareComponent4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkSoftwareComponent4ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 17, 0, 0);
        panelOperationSetup.add(checkSoftwareComponent4, gridBagConstraints);

        cmbApplicationType4.setModel(this.getModelApplication4());
        cmbApplicationType4.setEnabled(false);
        cmbApplicationType4.setMinimumSize(new Dimension(260, 22));
        cmbApplicationType4.setName("cmbApplicationType4"); // NOI18N
        cmbApplicationType4.setPreferredSize(new Dimension(260, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 30, 0, 0);
        panelOperationSetup.add(cmbApplicationType4, gridBagConstraints);

        lblMultipleChannelInstall.setText("Simultaneous Channels Install:");
        lblMultipleChannelInstall.setEnabled(false);
        lblMultipleChannelInstall.setName("lblSimultaneousChannelInstall"); // NOI18N
        lblMultipleChannelInstall.setPreferredSize(new Dimension(169, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 22, 0, 0);
        panelOperationSetup.add(lblMultipleChannelInstall, gridBagConstraints);
        lblMultipleChannelInstall.getAccessibleContext().setAccessibleName("Simultaneous Channels Install:");

        lblRuthless.setText("All Channels Install (Ruthless)");
        lblRuthless.setName("lblRuthless"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(7, 30, 0, 0);
        panelOperationSetup.add(lblRuthless, gridBagConstraints);

        // Starts with every value of OperationType.operations(); enableCmbOperationTypes later
        // replaces the items with the adapter's allowed list.
        cmbOperationType.setModel(getOperationTypeModel()
        );
        // Selected before the listener is attached, so this default does not trigger the adapter
        // or summary updates.
        cmbOperationType.setSelectedItem(OperationType.TRANSFER_INSTALL);
        cmbOperationType.setEnabled(false);
        cmbOperationType.setMaximumSize(null);
        cmbOperationType.setMinimumSize(new Dimension(169, 22));
        cmbOperationType.setName("cmbOperationType"); // NOI18N
        cmbOperationType.setPreferredSize(new Dimension(169, 22));
        cmbOperationType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbOperationTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 30, 0, 0);
        panelOperationSetup.add(cmbOperationType, gridBagConstraints);

        lblOperationType.setText("Operation Type:");
        lblOperationType.setEnabled(false);
        lblOperationType.setMaximumSize(null);
        lblOperationType.setName("lblOperationType"); // NOI18N
        lblOperationType.setPreferredSize(new Dimension(169, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(7, 22, 0, 0);
        panelOperationSetup.add(lblOperationType, gridBagConstraints);

        // Placeholder text until handleRefreshTransferMode writes the active mode.
        lblTransferMode.setText("Secure");
        lblTransferMode.setEnabled(false);
        lblTransferMode.setMaximumSize(new Dimension(169, 14));
        lblTransferMode.setMinimumSize(new Dimension(169, 14));
        lblTransferMode.setName("lblTransferMode"); // NOI18N
        lblTransferMode.setPreferredSize(new Dimension(169, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(7, 30, 0, 0);
        panelOperationSetup.add(lblTransferMode, gridBagConstraints);

        lblTransferModeType.setText("Transfer Mode:");
        lblTransferModeType.setEnabled(false);
        lblTransferModeType.setName("lblTransferModeType"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(7, 22, 0, 0);
        panelOperationSetup.add(lblTransferModeType, gridBagConstraints);

        // Enabled only through setStartOperationState, which enableBtnStartOperation drives.
        btnStartOperation.setText("Start Operation");
        btnStartOperation.setEnabled(false);
        btnStartOperation.setMaximumSize(new Dimension(120, 23));
        btnStartOperation.setMinimumSize(new Dimension(120, 23));
        btnStartOperation.setName("btnStartOperation"); // NOI18N
        btnStartOperation.setPreferredSize(new Dimension(120, 23));
        btnStartOperation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnStartOperationActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        panelOperationSetup.add(btnStartOperation, gridBagConstraints);

        btnCancelOperation.setText("Cancel Operation");
        btnCancelOperation.setEnabled(false);
        btnCancelOperation.setMaximumSize(new Dimension(120, 23));
        btnCancelOperation.setMinimumSize(new Dimension(120, 23));
        btnCancelOperation.setName("btnCancelOperation"); // NOI18N
        btnCancelOperation.setPreferredSize(new Dimension(120, 23));
        btnCancelOperation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelOperationActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelOperationSetup.add(btnCancelOperation, gridBagConstraints);

        // File Manager is the one operation setup control not disabled at start.
        // fillOperationsGUIComponents and handleOperationCompleted re-enable it after they disable
        // the whole panel.
        btnFileManager.setText("File Manager");
        btnFileManager.setMaximumSize(new Dimension(120, 23));
        btnFileManager.setMinimumSize(new Dimension(120, 23));
        btnFileManager.setName("btnFileManager"); // NOI18N
        btnFileManager.setPreferredSize(new Dimension(120, 23));
        btnFileManager.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFileManagerActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(1, 5, 0, 0);
        panelOperationSetup.add(btnFileManager, gridBagConstraints);

        // Filled with "1".."N" by fillMultipleChannelsCombo once the channel count is known, and
        // emptied on disconnect.
        cmbMultipleChannels.setEnabled(false);
        cmbMultipleChannels.setName("cmbMultipleChannels"); // NOI18N
        cmbMultipleChannels.setPreferredSize(new Dimension(50, 22));
        cmbMultipleChannels.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbMultipleChannelsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 22, 0, 0);
        panelOperationSetup.add(cmbMultipleChannels, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(panelOperationSetup, gridBagConstraints);

        panelSiteStatus.setBorder(BorderFactory.createTitledBorder("Software Download Status"));
        panelSiteStatus.setEnabled(false);
        panelSiteStatus.setName("panelSiteStatus"); // NOI18N
        panelSiteStatus.setLayout(new GridBagLayout());

        tabbedpaneSiteStatus.setName("tabbedpaneSiteStatus"); // NOI18N

        scrollpaneSiteView.setAutoscrolls(true);
        scrollpaneSiteView.setEnabled(false);
        scrollpaneSiteView.setMinimumSize(new Dimension(600, 200));
        scrollpaneSiteView.setName("scrollpaneSiteView"); // NOI18N
        scrollpaneSiteView.setPreferredSize(new Dimension(800, 200));

        // Eight fixed columns, no rows, and every cell read-only. setTableModel rebuilds the same
        // model, so column changes must be made in both places.
        tableSiteView.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Name", "Communication Status", "VLAN", "Running Version", "Bank 1 Software", "Bank 2 Software", "Transfer Mode", "Security Level"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // A disabled table makes getActionMenuMode return NONE for the site view until an enabled
        // view replaces it.
        tableSiteView.setEnabled(false);
        tableSiteView.setName("tableSiteView"); // NOI18N
        scrollpaneSiteView.setViewportView(tableSiteView);

        tabbedpaneSiteStatus.addTab("Site View ", scrollpaneSiteView);

        scrollpaneOperationStatus.setName("scrollpaneOperationStatus"); // NOI18N
        scrollpaneOperationStatus.setPreferredSize(new Dimension(700, 333));
        tabbedpaneSiteStatus.addTab("Operation Status", scrollpaneOperationStatus);

        scrollpaneMessageBox.setName("scrollpaneMessageBox"); // NOI18N

        // The message box gets its Clear popup directly; the same object is returned as the
        // ILogService by getLogService.
        txtareaMessageBox.setComponentPopupMenu(messageBoxPopupMenu);
        txtareaMessageBox.setName("txtareaMessageBox"); // NOI18N
        scrollpaneMessageBox.setViewportView(txtareaMessageBox);

        tabbedpaneSiteStatus.addTab("Message Box", scrollpaneMessageBox);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        panelSiteStatus.add(tabbedpaneSiteStatus, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(panelSiteStatus, gridBagConstraints);

        // Empty spacer with a preferred size of 77 by 393, spanning the first two rows of column
        // 1.
        panelEmpty.setName("panelEmpty"); // NOI18N

        GroupLayout panelEmptyLayout = new GroupLayout(panelEmpty);
        panelEmpty.setLayout(panelEmptyLayout);
        panelEmptyLayout.setHorizontalGroup(
            panelEmptyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 77, Short.MAX_VALUE)
        );
        panelEmptyLayout.setVerticalGroup(
            panelEmptyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 393, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(panelEmpty, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void clearMessageBoxMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearMessageBoxMenuItemActionPerformed
        clearMessageBox();
    }//GEN-LAST:event_clearMessageBoxMenuItemActionPerformed

    /**
     * Runs on the event thread. It checks the SSH moduli state and the SNMP versions, asks for
     * confirmation in a ContinueDialog, and only then starts or suspends the operation on a new
     * thread so the UI stays responsive.
     */
    private void btnStartOperationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnStartOperationActionPerformed
        final MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked");

        // Refuses to start while moduli are being generated, and again if their fingerprint check
        // fails; both return before any dialog is built.
        if (DHGEX.getInstance().isModuliGenerationInProgress()) {
	        UIDialog.showWarningDialog(MultisiteManager.getMultisiteManager(),
	                "Operation cannot be started if generating SSH Moduli is in progress.", true);
	        return;
        }
        if (!DHGEX.getInstance().checkModuliFingerprint())
        {
        	UIDialog.showErrorDialog(MultisiteManager.getMultisiteManager(), 
        			"Operation cannot be started.\nSSH Moduli has been tampered and needs to be regenerated\n"
        			+ "(menu Advanced Options / Generate SSH Moduli).",
        			true);
            return;
        }
        // A null or empty warning skips the prompt. Answering No aborts, while Yes or closing the
        // prompt (CLOSED_OPTION) continues.
        String snmpwarning = validateSnmpVersion();
        if(!Strings.isNullOrEmpty(snmpwarning) && JOptionPane.showConfirmDialog(this, 
        		snmpwarning+"\nDo you want to continue anyway?", 
        		"SNMP Version change Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) return;

        SiteStateMgr siteStateMgr = SiteStateMgrFactory.getSiteStateMgr(operationId);
        // Read once here and captured by the thread, so later combo changes do not affect the
        // operation that was started.
        final OperationType operationType = (OperationType) cmbOperationType.getSelectedItem();

        ContinueDialog dialog = new ContinueDialog(MultisiteManager.getMultisiteManager(), true);
        // Dialog title such as "Zone1 Site5"; " SubSite0" or similar is appended only for HPD
        // sites.
        String tempTitle = "Zone" + multiSiteAdapter.getSiteMode().getZoneId() + " Site" + multiSiteAdapter.getSiteMode().getSiteId();

        if (multiSiteAdapter.getSubSystemType().equals(SubSystemType.HPDSITE)) {
            tempTitle += " SubSite" + multiSiteAdapter.getSiteMode().getSubsiteId();
        }

        dialog.setTitle(tempTitle);
        // Only operations other than a pure TRANSFER consult checkFailsoftMode and can show the
        // failsoft warning.
        if (operationType != OperationType.TRANSFER) {
            if (siteStateMgr.checkFailsoftMode()) {
                dialog.setWarningMessage("Warning! Site will go into failsoft during the install.");
                dialog.setFailsoft(true);
            } else {
                dialog.setFailsoft(false);
            }
        } else {
            dialog.setFailsoft(false);
        }

        //Warn when Network Manager was not started by the user.
        if (!SiteStateDB.getInstance().isNetworkManagerUserStarted()) {
            dialog.setWarningMessage("Warning! Check if Network Manager settings are correct.");
        }

        // The log lines mark true as the user confirming and false as the user cancelling.
        if (dialog.start()) {
            SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked - operation confirmed");
            // Suspension takes precedence: if the adapter reports that the operation should be
            // suspended, no StartSiteOperation is created.
            Thread operationStartThread = new Thread(() -> {
                if (multiSiteAdapter.operationShouldBeSuspended()) {
                    multiSiteAdapter.handleSuspendOperation();
                } else {
                    multiSiteAdapter.handleStartOperation(new StartSiteOperation(operationType));
                }
            });

            // Prefixes the default thread name, giving for example "Failsoft Warning-Thread-7".
            operationStartThread.setName("Failsoft Warning-" + operationStartThread.getName());
            operationStartThread.start();

        } else {
            SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked - operation canceled");
        }
    }//GEN-LAST:event_btnStartOperationActionPerformed
    
    /**
     * Returns a warning text when the selected packages' SNMP version conflicts with the site, or
     * null otherwise; a non-zero expert mode never warns. Rule 2 is checked after rule 1, so when
     * both hold, rule 2's message wins. Example: v1 and v3 packages are both selected on a
     * v3-capable site whose devices all run v1; rule 1 sets the recommendation, then v3sel makes
     * rule 2 replace it.
     */
    private String validateSnmpVersion()
    {
    	String validationResult = null;
    	//if we are in expert mode, we don't have a warning 
    	if(ApplParams.instance().getExpertMode()!=0)
    		return validationResult;

    	MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

    	// The site is looked up by the adapter's zone, site and subsite and dereferenced without a
    	// null check. A site record must therefore exist by the time Start Operation is clicked.
    	Site site = SiteStateDB.getInstance().getSite(multiSiteAdapter.getSiteMode().getZoneId(), 
    			multiSiteAdapter.getSiteMode().getSiteId(),
    			multiSiteAdapter.getSiteMode().getSubsiteId()
    			);
    	boolean v1sel = getIfUserSelectsSnmpVersion(1);
    	boolean v3sel = getIfUserSelectsSnmpVersion(3);
    	boolean v1alldev = site.areAllDevicesRunningSnmpVersion(1);
    	boolean v3alldev = site.areAllDevicesRunningSnmpVersion(3);
    	boolean v3cap = site.isV3Capable();
    	//#1 if a v1 packaged is selected and all devices and v3 capable are using v1
    	if(v1sel && v1alldev && v3cap)
    		validationResult = 
        			"This site uses SNMP version 1, but is SNMP version 3 capable.\n"
        		+	"SNMP version 3 software packages are recommended.";
    	//#2 a different version than the one running is selected (both ways)
    	if(
    		(v1sel && v3alldev) ||
    		(v3sel && v3cap && v1alldev)
    	)
    		validationResult = 
        		"This site uses a different SNMP version than the selected software package implements.\n"
        		+ "Changing the SNMP version will require manual credential updates in "
        		+ "all the SNMP managers\n"
        		+ "of this RF Site, e.g., UNC, UEM, SDM3000.";
    	return validationResult;
    }
    
    /**
     * True when any selected row, as reported by the adapter's site mode, holds a package whose
     * SNMP code names this version. The first two characters of the code are dropped and the rest
     * is parsed as hexadecimal, so a remainder of "3" matches 3. Codes whose remainder does not
     * parse are ignored.
     */
    private boolean getIfUserSelectsSnmpVersion(int version)
    {
    	MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
    	for (int i = 0; i < 4; i++) 
    	{
    		// Rows are numbered 1 to 4, hence i+1.
    		if(multiSiteAdapter.getSiteMode().isSoftwareComponentSelected(i+1))
    		{
    			String snmpCode = getSNMPProtocolCode(multiSiteAdapter.getSiteMode().getSelectedSoftwareComponentIndex(i+1));
    			if (!Strings.isNullOrEmpty(snmpCode)) 
	    		{
    				try
    				{
    					if(Integer.parseInt(snmpCode.substring(2), 16)==version)
    						return true;
    				}
    				catch(NumberFormatException x)
    				{
    					
    				}
	    		}
    		}
    	}
    	return false;
    }

	/**
	 * Looks the version string up in the depot; when no component matches it returns null, which
	 * the caller treats like an empty code.
	 */
	private String getSNMPProtocolCode(String swVersion)
	{
		String result = null;
		SWComponent swComponent = SoftwareComponentsInDepot.findSoftwareComponentByVersion(swVersion);
		if (null != swComponent)
		{
			result = swComponent.getSNMPProtocolCode();
		}
		return result;
	}

    /**
     * Delegates to the adapter; the button's enabled state is managed through
     * setCancelOperationAvailable.
     */
    private void btnCancelOperationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelOperationActionPerformed
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator() + " Cancel Operation clicked");
        multiSiteAdapter.handleCancelOperation();
    }//GEN-LAST:event_btnCancelOperationActionPerformed

    private void btnFileManagerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFileManagerActionPerformed
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator() + " File Manager clicked");
        multiSiteAdapter.runFileManager();
    }//GEN-LAST:event_btnFileManagerActionPerformed

    private void btnDisconnectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDisconnectActionPerformed
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator() + " Disconnect clicked");
        multiSiteAdapter.handleDisconnect();
    }//GEN-LAST:event_btnDisconnectActionPerformed

    /**
     * The Connect button doubles as Cancel Connect. handleConnect relabels it, and while the
     * adapter reports a connection in progress, a click cancels instead of connecting.
     */
    private void btnConnectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnConnectActionPerformed
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        if (multiSiteAdapter.isConnectionInProgress()) {
            SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator() + " Cancel Connect clicked");
            multiSiteAdapter.handleConnectCancel();
        } else {
            /*
		 * Log the SiteKey string constructed from user's site
		 * selection on the Connection Setup panel.
		 */
            try {
                // Parsing here only serves the log line; any failure is logged and the connect
                // still proceeds. With the -1 subsite model, the key is built with subsite -1.
                int zoneId = Integer.parseInt(cmbZoneId.getSelectedItem().toString());
                int siteId = Integer.parseInt(cmbSiteId.getSelectedItem().toString());
                int subsiteId = Integer.parseInt(cmbSubsiteId.getSelectedItem().toString());

                String siteKey = SiteStateDB.getInstance().createSiteKey(zoneId, siteId, subsiteId);
                SwdlLogger.info(FILE, "[GUI] " + siteKey + " Connect clicked");
            } catch (Exception e) {
                SwdlLogger.error(FILE, "Cannot get site identificator" + e);
            }
            multiSiteAdapter.handleConnect();
        }
    }//GEN-LAST:event_btnConnectActionPerformed

    /**
     * Order matters: the subsite model is swapped before refreshSiteModel, because for HPD the
     * site count is chosen from the subsite selection. Example: switching to HPD selects subsite
     * 0, so refreshSiteModel uses HPD_MAX_SITES.
     */
    private void cmbAstroSiteTypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAstroSiteTypeActionPerformed
        SubSystemType selectedValue = (SubSystemType) ((JComboBox) evt.getSource()).getSelectedItem();
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        multiSiteAdapter.changeOperationSetupPanel(selectedValue);

        // Of the three listed types, only HPD reaches this branch; SIMULCAST and IRSITE get the
        // disabled -1 model.
        if (SubSystemType.SIMULCAST != selectedValue && SubSystemType.IRSITE != selectedValue) {
            lblSubsiteId.setEnabled(true);
            cmbSubsiteId.setEnabled(true);
            cmbSubsiteId.setModel(this.getSubsiteModel());
            cmbSubsiteId.setSelectedItem(0);
            lblSiteIdConnection.setText("Standalone or Co-Located Site ID:");
        } else {
            lblSubsiteId.setEnabled(false);
            cmbSubsiteId.setEnabled(false);
            cmbSubsiteId.setModel(this.getSubsiteDisableModel());
            cmbSubsiteId.setSelectedItem(-1);
            lblSiteIdConnection.setText("Site ID:");
        }

        refreshSiteModel();
        multiSiteAdapter.refreshSoftwareComponentLists();
    }//GEN-LAST:event_cmbAstroSiteTypeActionPerformed

    /**
     * Rebuilds the site list 1..N for the current site type while keeping the chosen site when it
     * is still in range. The previous choice is read before the model is cleared and defaults to 1
     * when the model was empty. Re-adding the elements makes the model select 1, and the combo's
     * setSelectedItem then moves to the old site only if it is in the new list. Example: site 20
     * survives a change to 40 sites but falls back to 1 with 10.
     */
    private void refreshSiteModel() {
        SubSystemType astroSiteType = (SubSystemType) cmbAstroSiteType.getSelectedItem();
        int siteIdSize = 0;
        switch (astroSiteType) {
            case SIMULCAST:
                siteIdSize = SimulcastIPPlan.SIM_MAX_SITES;
                break;
            case IRSITE:
                siteIdSize = IRIPPlan.IR_MAX_SITES;
                break;
            case HPDSITE:
                // Subsite 0 allows HPD_MAX_SITES sites and any other subsite allows
                // HPD_MAX_COLOCATED_SITES. The cast relies on the subsite combo always having a
                // selection, which both subsite models provide.
                siteIdSize = (0 == (int) cmbSubsiteId.getSelectedItem()) ? HPDIPPlan.HPD_MAX_SITES : HPDIPPlan.HPD_MAX_COLOCATED_SITES;
                break;
            // Any other type leaves siteIdSize at 0, which empties the site list.
            default:
        }
        int selectedSite = (0 == cmbSiteId.getItemCount()) ? 1 : (int) cmbSiteId.getSelectedItem();
        siteModel.removeAllElements();
        for (int i = 1; i <= siteIdSize; ++i) {
            siteModel.addElement(i);
        }
        cmbSiteId.setModel(siteModel);
        cmbSiteId.setSelectedItem(selectedSite);
    }

    /**
     * Enables the channel count only for INSTALL and TRANSFER_INSTALL. The selection can be null
     * while enableCmbOperationTypes empties the combo, hence the null check before the summary
     * event; the adapter refresh still runs in that case.
     */
    private void cmbOperationTypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbOperationTypeActionPerformed
        OperationType selectedValue = (OperationType) ((JComboBox) evt.getSource()).getSelectedItem();
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        if (OperationType.INSTALL == selectedValue || OperationType.TRANSFER_INSTALL == selectedValue) {
            cmbMultipleChannels.setEnabled(true); 
            lblMultipleChannelInstall.setEnabled(true);
        } else {
            cmbMultipleChannels.setEnabled(false); 
            lblMultipleChannelInstall.setEnabled(false);
        }
        
        if (null != selectedValue) {
            SummaryAdapter.getInstance().handleEvent(new ChangeOperationTypeEvent(multiSiteAdapter.getSWDLMode().getSystemIdentificator(), selectedValue.toString()));
        }

        multiSiteAdapter.refreshSoftwareComponentListsIfOperationTypeChanged();
    }//GEN-LAST:event_cmbOperationTypeActionPerformed

    /**
     * Rows 3 and 4 update the site's override counter when the device type labelled on row 3 or
     * row 4 had a connection failure. The Start state is re-evaluated afterwards either way.
     */
    private void checkSoftwareComponent4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkSoftwareComponent4ActionPerformed
        JCheckBox source = (JCheckBox) evt.getSource();
        cmbApplicationType4.setEnabled(source.isSelected());
        if(isDeviceTypeConnectionFail(checkSoftwareComponent3.getText()) || isDeviceTypeConnectionFail(checkSoftwareComponent4.getText())) {
        	updateAllowOverrideRestriction(source);
        }
        enableBtnStartOperation();
    }//GEN-LAST:event_checkSoftwareComponent4ActionPerformed

    private void checkSoftwareComponent3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkSoftwareComponent3ActionPerformed
        JCheckBox source = (JCheckBox) evt.getSource();
        cmbApplicationType3.setEnabled(source.isSelected());
        if(isDeviceTypeConnectionFail(checkSoftwareComponent3.getText()) || isDeviceTypeConnectionFail(checkSoftwareComponent4.getText())) {
        	updateAllowOverrideRestriction(source);
        }
        enableBtnStartOperation();
    }//GEN-LAST:event_checkSoftwareComponent3ActionPerformed

    /**
     * Row 2 updates the override counter when the device type labelled on row 2 had a connection
     * failure.
     */
    private void checkSoftwareComponent2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkSoftwareComponent2ActionPerformed
        JCheckBox source = (JCheckBox) evt.getSource();
        cmbApplicationType2.setEnabled(source.isSelected());
        if(isDeviceTypeConnectionFail(checkSoftwareComponent2.getText())) {
        	updateAllowOverrideRestriction(source);
        }
        enableBtnStartOperation();
    }//GEN-LAST:event_checkSoftwareComponent2ActionPerformed

    /**
     * Row 1 applies the same row-2 connection-failure test as the row-2 handler before updating
     * the override counter.
     */
    private void checkSoftwareComponent1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkSoftwareComponent1ActionPerformed
        JCheckBox source = (JCheckBox) evt.getSource();
        cmbApplicationType1.setEnabled(source.isSelected());
        if(isDeviceTypeConnectionFail(checkSoftwareComponent2.getText())) {
        	updateAllowOverrideRestriction(source);
        }
        enableBtnStartOperation();
    }//GEN-LAST:event_checkSoftwareComponent1ActionPerformed

    /**
     * Rebuilds the site list first, then relabels: -1 (no subsites) gives "Site ID:", 0 gives the
     * standalone-or-co-located label, and 1..32 give "Co-Located Site ID:".
     */
    private void cmbSubsiteIdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbSubsiteIdActionPerformed
        int subsiteId = (int) ((JComboBox) evt.getSource()).getSelectedItem();
        refreshSiteModel();
        if (subsiteId > 0) {
            lblSiteIdConnection.setText("Co-Located Site ID:");
        } else if (subsiteId == 0) {
            lblSiteIdConnection.setText("Standalone or Co-Located Site ID:");
        } else {
            lblSiteIdConnection.setText("Site ID:");
        }
    }//GEN-LAST:event_cmbSubsiteIdActionPerformed

    /**
     * The channel combo holds "1".."N", so index N-1 means all channels. Example: with 4 channels,
     * choosing "4" is index 3, which shows the Ruthless label.
     */
    private void cmbMultipleChannelsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbMultipleChannelsActionPerformed
        int maxNumberOfChannel = SiteStateMgrFactory.getSiteStateMgr(operationId).getNumberOfChannels();

        int selectedIndexNumber = cmbMultipleChannels.getSelectedIndex(); //zero-based, so the last index means all channels

        if (selectedIndexNumber == maxNumberOfChannel - 1) {
            lblRuthless.setVisible(true);
        } else {
            lblRuthless.setVisible(false);
        }

        MultisiteAdapterFactory.getMultiSiteAdapter(operationId).displayChannelInstallationGroupingsInfo();
    }//GEN-LAST:event_cmbMultipleChannelsActionPerformed

    /**
     * Requires the operation status viewport to hold the tree table installed by
     * fillOperationsGUIComponents.
     */
    private void expandAllOperationStatusMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_expandAllOperationStatusMenuItemActionPerformed
        expandAll((JTreeTable) scrollpaneOperationStatus.getViewport().getView());
    }//GEN-LAST:event_expandAllOperationStatusMenuItemActionPerformed

    private void collapseAllOperationStatusMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_collapseAllOperationStatusMenuItemActionPerformed
        collapseAll((JTreeTable) scrollpaneOperationStatus.getViewport().getView());
    }//GEN-LAST:event_collapseAllOperationStatusMenuItemActionPerformed

    /**
     * Constructing StartChangeVlan starts the change; any exception is logged as an invalid
     * operation id.
     */
    private void changeVlanMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changeVlanMenuItemActionPerformed
        try {
            new StartChangeVlan(operationId);
        } catch (Exception e) {
            SwdlLogger.warn(FILE, "Invalid operation id: " + operationId);
        }
    }//GEN-LAST:event_changeVlanMenuItemActionPerformed

    /**
     * Sends a GetVersionButton event carrying the operation id to this operation's SiteStateMgr
     * through PnmEventDistributor.
     */
    private void getVersionMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_getVersionMenuItemActionPerformed
        PnmEventDistributor.generateEvent(EventManager.createEvent("GetVersionButton", new Object[]{operationId}),
                SiteStateMgrFactory.getSiteStateMgr(operationId));
    }//GEN-LAST:event_getVersionMenuItemActionPerformed

    /**
     * Requires the site view viewport to hold a JTreeTable placed there through getSiteView; the
     * table from setTableModel is a plain JTable.
     */
    private void expandAllSiteViewMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_expandAllSiteViewMenuItemActionPerformed
        expandAll((JTreeTable) scrollpaneSiteView.getViewport().getView());
    }//GEN-LAST:event_expandAllSiteViewMenuItemActionPerformed

    private void collapseAllSiteViewMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_collapseAllSiteViewMenuItemActionPerformed
        collapseAll((JTreeTable) scrollpaneSiteView.getViewport().getView());
    }//GEN-LAST:event_collapseAllSiteViewMenuItemActionPerformed

    /**
     * getRowCount is re-read on each pass, so rows revealed by expanding row i are visited too,
     * and the whole tree ends up expanded. Example: with roots A and B, where A has children a1
     * and a2, expanding A makes a1 row 1, so the loop descends into it.
     */
    private void expandAll(JTreeTable table) {
        final JTree tree = table.getTree();
        for (int i = 0; i < table.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * Collapsing row i hides its descendants without moving the rows above it, so each pass
     * reaches the next visible row and every top-level row ends up collapsed.
     */
    private void collapseAll(JTreeTable table) {
        final JTree tree = table.getTree();
        for (int i = 0; i < table.getRowCount(); i++) {
            tree.collapseRow(i);
        }
    }

    private void viewErrorsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_viewErrorsMenuItemActionPerformed
        PnmEventDistributor.generateEvent(EventManager.createEvent("ViewErrorsButton", new Object[]{operationId}),
                SiteStateMgrFactory.getSiteStateMgr(operationId));
    }//GEN-LAST:event_viewErrorsMenuItemActionPerformed

    /**
     * Package access lets the adapter attach this popup to the site view content it installs.
     */
    JPopupMenu getSiteViewPopupMenu() {
        return siteViewPopupMenu;
    }

    JScrollPane getSiteView() {
        return scrollpaneSiteView;
    }

    private void setChangeVlanMenuEnabled(boolean enabled) {
        changeVlanMenuItem.setEnabled(enabled);
    }

    private void setGetVersionMenuEnabled(boolean enabled) {
        getVersionMenuItem.setEnabled(enabled);
    }

    /**
     * Asks the adapter for a progress model for this operation type, wraps the model in a tree
     * table and swaps it into the Operation Status tab, which also locks the setup panel.
     */
    public void handleTransferInstallOperationStarted(OperationType operationType) {
        TransferOperationModel model = MultisiteAdapterFactory.getMultiSiteAdapter(operationId)
                .createTransferInstallOperationModel(operationType);
        JTreeTable operationStatusTreeTable = createTransferInstallOperationTreeTable(model);
        fillOperationsGUIComponents(operationStatusTreeTable);
    }

    /**
     * Cells whose column class is JProgressBar are drawn by ProgressBarCellRenderer; the operation
     * status popup provides Expand All and Collapse All.
     */
    private JTreeTable createTransferInstallOperationTreeTable(TransferOperationModel model) {
        JTreeTable operationStatusTreeTable = new JTreeTable(model);
        operationStatusTreeTable.setName("operationStatusTreeTable");
        final ProgressBarCellRenderer progressBarCellRenderer = new ProgressBarCellRenderer();
        operationStatusTreeTable.setDefaultRenderer(JProgressBar.class, progressBarCellRenderer);
        operationStatusTreeTable.setComponentPopupMenu(operationStatusPopupMenu);
        return operationStatusTreeTable;
    }

    /**
     * Same display path as transfer/install, but the caller supplies the model.
     */
    void handleChangeVlanOperationStarted(TransferOperationModel model) {
        JTreeTable operationStatusTreeTable = createTransferOperationTreeTableForChangeVlan(model);
        fillOperationsGUIComponents(operationStatusTreeTable);
    }

    /**
     * Configured the same way as createTransferInstallOperationTreeTable; being protected, a
     * subclass can override it.
     */
    protected JTreeTable createTransferOperationTreeTableForChangeVlan(TransferOperationModel model) {
        JTreeTable operationStatusTreeTable = new JTreeTable(model);
        final ProgressBarCellRenderer progressBarCellRenderer = new ProgressBarCellRenderer();
        operationStatusTreeTable.setDefaultRenderer(JProgressBar.class, progressBarCellRenderer);
        operationStatusTreeTable.setName("operationStatusTreeTable");
        operationStatusTreeTable.setComponentPopupMenu(operationStatusPopupMenu);
        return operationStatusTreeTable;
    }

    /**
     * Sets the block flag before disabling, so a software entry arriving meanwhile cannot
     * re-enable checkboxes. File Manager is re-enabled after the recursive disable, which would
     * otherwise turn it off.
     */
    private void fillOperationsGUIComponents(JTreeTable operationStatusTreeTable) {
        blockEnableCheckSoftwareComponent = true;

        //disable all input components
        setPanelEnableState(panelOperationSetup, false);

        btnFileManager.setEnabled(true);

        scrollpaneOperationStatus.setViewportView(operationStatusTreeTable);
        tabbedpaneSiteStatus.setSelectedComponent(scrollpaneOperationStatus);

        repaint();
    }

    /**
     * Recurses only into nested JPanels; any other container gets setEnabled on itself alone.
     */
    private void setPanelEnableState(JPanel panel, boolean enabled) {
        panel.setEnabled(enabled);
        for (Component component : panel.getComponents()) {
            if (component instanceof JPanel) {
                setPanelEnableState((JPanel) component, enabled);
            } else {
                component.setEnabled(enabled);
            }
        }
    }

    /**
     * Treats the reset as a NOT_STARTED completion of the selected operation, which always takes
     * the final branch of handleOperationCompleted. It then empties the Operation Status tab and
     * the site table.
     */
    void resetOperation() {
        handleOperationCompleted((OperationType) cmbOperationType.getSelectedItem(), OperationStatus.State.NOT_STARTED);
        scrollpaneOperationStatus.setViewportView(new JPanel());
        setTableModel();
    }

    /**
     * For TRANSFER_INSTALL, a TRANSFER phase that finishes without cancellation or failure is an
     * intermediate step: only Cancel is disabled, Change VLAN is enabled and Disconnect stays off.
     * Any other completion locks the setup panel, warns if devices are resetting, and re-enables
     * Disconnect and File Manager.
     */
    @Override
    public void handleOperationCompleted(OperationType operationType, OperationStatus.State operationState) {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        OperationType op = (OperationType) cmbOperationType.getSelectedItem();
        if ((OperationType.TRANSFER_INSTALL == op) &&
                (OperationType.TRANSFER == operationType)
                && !multiSiteAdapter.isOperationCancelled()
                && !operationState.equals(OperationStatus.State.COMPLETED_FAILURE)) {

            setCancelOperationAvailable(false);
            setChangeVlanMenuEnabled(true);
            btnDisconnect.setEnabled(false);
        } else {
            setPanelEnableState(panelOperationSetup, false);
            // Casts the adapter's SWDL mode to SiteSWDL; the modal warning blocks this thread
            // until it is dismissed.
            if (((SiteSWDL) multiSiteAdapter.getSWDLMode()).getWaitForResetFlag()) {
                JOptionPane.showMessageDialog(MultisiteManager.getMultisiteManager(), "Wait a few minutes. Some devices are resetting.", "Warning", JOptionPane.WARNING_MESSAGE);
            }
            blockEnableCheckSoftwareComponent = true;
            btnDisconnect.setEnabled(true);

            btnFileManager.setEnabled(true);
            setCancelOperationAvailable(false);
            setChangeVlanMenuEnabled(false);
        }
    }

    /**
     * Called from outside the panel; the flag gates checkbox re-enabling and the summary events
     * sent by setStartOperationState and enableBtnStartOperation.
     */
    void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    //Enable the components after validation is completed
    void handleValidationCompleted() {
        // Fills the operation types first. applyOperationTypeSelection at the end overrides the
        // channel combo enabling below, disabling it again when TRANSFER is selected.
        enableCmbOperationTypes();
        panelOperationSetup.setEnabled(true);
        lblOperationType.setEnabled(true);
        lblApplicationType.setEnabled(true);
        lblSoftwareComponent.setEnabled(true);
        lblTransferModeType.setEnabled(true);
        lblTransferMode.setEnabled(true);
        lblMultipleChannelInstall.setEnabled(true);
        cmbMultipleChannels.setEnabled(true);
        panelSiteStatus.setEnabled(true);
        btnDisconnect.setEnabled(true);
        btnConnect.setEnabled(false);
        btnConnect.setText("Connect");
        applyOperationTypeSelection();
        setChangeVlanMenuEnabled(true);
        setGetVersionMenuEnabled(true);
    }

    /**
     * Simulcast shows all four rows, while IR and HPD hide rows 3 and 4 and relabel rows 1 and 2.
     * The labels set here must match DeviceTypeMap keys, or the contact and failure checks will
     * not find the device type.
     */
    void handleChangeOperationSetupPanel(SubSystemType selectedValue) {
        if (SubSystemType.SIMULCAST == selectedValue) {
            checkSoftwareComponent3.setVisible(true);
            checkSoftwareComponent4.setVisible(true);
            cmbApplicationType3.setVisible(true);
            cmbApplicationType4.setVisible(true);
            checkSoftwareComponent1.setText("Multisite Controller");
            checkSoftwareComponent2.setText("Comparator");
        } else {
            checkSoftwareComponent3.setVisible(false);
            checkSoftwareComponent4.setVisible(false);
            cmbApplicationType3.setVisible(false);
            cmbApplicationType4.setVisible(false);
            if (SubSystemType.IRSITE == selectedValue) {
                checkSoftwareComponent1.setText("Repeater Site Controller");
                checkSoftwareComponent2.setText("Site Repeater");
            } else {
                checkSoftwareComponent1.setText("HPD Site Controller");
                checkSoftwareComponent2.setText("HPD Base Radio");
            }
        }
    }

    /**
     * Counts ticked rows whose software is available, so a ticked row still showing a placeholder
     * does not count. Example: rows 1 and 3 ticked but only row 1 has software gives 1.
     */
    Integer getNumberOfSelectedSoftwareComponents() {
        Integer numberOfSelectedSoftwareComponents = 0;
        if (checkSoftwareComponent1.isSelected()) {
            if (isSoftwareComponent1Available) {
                ++numberOfSelectedSoftwareComponents;
            }
        }
        if (checkSoftwareComponent2.isSelected()) {
            if (isSoftwareComponent2Available) {
                ++numberOfSelectedSoftwareComponents;
            }
        }
        if (checkSoftwareComponent3.isSelected()) {
            if (isSoftwareComponent3Available) {
                ++numberOfSelectedSoftwareComponents;
            }
        }
        if (checkSoftwareComponent4.isSelected()) {
            if (isSoftwareComponent4Available) {
                ++numberOfSelectedSoftwareComponents;
            }
        }
        return numberOfSelectedSoftwareComponents;
    }

    /**
     * Called for each arriving software entry with a row index of 1..4; any other index adds
     * nothing but can still re-enable checkboxes. Checkboxes are re-enabled only when connected
     * and not blocked by a running or finished operation.
     */
    @Override
    public void handleNewSoftwareComponent(Integer comboIndex, String swRepositoryName) {
        switch (comboIndex) {
            case 1:
                addCmbApplicationTypeItem(isSoftwareComponent1Available, modelApplication1, swRepositoryName);
                isSoftwareComponent1Available = true;
                break;
            case 2:
                addCmbApplicationTypeItem(isSoftwareComponent2Available, modelApplication2, swRepositoryName);
                isSoftwareComponent2Available = true;
                break;
            case 3:
                addCmbApplicationTypeItem(isSoftwareComponent3Available, modelApplication3, swRepositoryName);
                isSoftwareComponent3Available = true;
                break;
            case 4:
                addCmbApplicationTypeItem(isSoftwareComponent4Available, modelApplication4, swRepositoryName);
                isSoftwareComponent4Available = true;
                break;
        }
        if (isConnected && !blockEnableCheckSoftwareComponent) {
            enableCheckSoftwareComponents();
        }
    }

    /**
     * Inserts at index 0, so the newest entry heads the list; entries A then B give [B, A]. When
     * the row had no software yet, the placeholder text is removed first.
     */
    private void addCmbApplicationTypeItem(boolean isAvailable, FilesetComboModel comboModel, String swRepositoryName) {
        if (!isAvailable) {
            comboModel.removeAllElements();
        }
        comboModel.insertElementAt(swRepositoryName, 0);
    }

    /**
     * Returns the selected text of the row's version combo, which may be a placeholder; an index
     * outside 1..4 returns an empty string.
     */
    @Override
    public String getSelectedSoftwareComponentIndex(Integer index) {
        switch (index) {
            case 1:
                return (String) modelApplication1.getSelectedItem();
            case 2:
                return (String) modelApplication2.getSelectedItem();
            case 3:
                return (String) modelApplication3.getSelectedItem();
            case 4:
                return (String) modelApplication4.getSelectedItem();
            default:
                return "";
        }
    }

    /**
     * Selects the version only if it is already in the row's list, so an unknown version leaves
     * the selection unchanged; an index outside 1..4 is only logged.
     */
    @Override
    public void setSelectedSoftwareComponent(Integer comboIndex, String softwareVersion) {
        FilesetComboModel[] modelApplications = {modelApplication1, modelApplication2, modelApplication3, modelApplication4};
        if ((comboIndex >= 1) && (comboIndex <= modelApplications.length)) {
            FilesetComboModel modelApplication = modelApplications[comboIndex - 1];
            if (modelApplication.getIndexOf(softwareVersion) != -1) {
                modelApplication.setSelectedItem(softwareVersion);
            }
        } else {
            SwdlLogger.warn(FILE, "setSelectedSoftwareComponent(), cannot set selected software component, "
                    + " comboIndex: " + comboIndex + ", softwareVersion: " + softwareVersion + ", operationId: " + operationId);
        }
    }

    /**
     * Index 1..4 maps to the row checkboxes; any other index reports false.
     */
    @Override
    public boolean isSoftwareComponentSelected(Integer comboIndex) {
        switch (comboIndex) {
            case 1:
                return checkSoftwareComponent1.isSelected();
            case 2:
                return checkSoftwareComponent2.isSelected();
            case 3:
                return checkSoftwareComponent3.isSelected();
            case 4:
                return checkSoftwareComponent4.isSelected();
            default:
                return false;
        }
    }

    /**
     * setSelected does not fire the checkbox ActionListener, so the override counter and the Start
     * state are not updated here.
     */
    @Override
    public void unselectSoftwareComponent(Integer comboIndex) {
        switch (comboIndex) {
            case 1:
                checkSoftwareComponent1.setSelected(false);
                break;
            case 2:
                checkSoftwareComponent2.setSelected(false);
                break;
            case 3:
                checkSoftwareComponent3.setSelected(false);
                break;
            case 4:
                checkSoftwareComponent4.setSelected(false);
                break;
            default:
                SwdlLogger.warn(FILE, "unselectSoftwareComponent(), incorrect comboIndex: " + comboIndex + ", operationId: " + operationId);
                break;
        }
    }

    /**
     * Resets a row to the "No Software Component available" placeholder, disables its checkbox and
     * combo, and marks it unavailable. Row 4 keeps its RDM unavailable placeholder while the RDM
     * is unavailable.
     */
    @Override
    public void deleteAllSoftwareComponents(Integer comboIndex) {
        switch (comboIndex) {
            case 1:
                removeAllCmbApplicationTypeItems(cmbApplicationType1);
                checkSoftwareComponent1.setEnabled(false);
                cmbApplicationType1.setEnabled(false);
                isSoftwareComponent1Available = false;
                break;
            case 2:
                removeAllCmbApplicationTypeItems(cmbApplicationType2);
                checkSoftwareComponent2.setEnabled(false);
                cmbApplicationType2.setEnabled(false);
                isSoftwareComponent2Available = false;
                break;
            case 3:
                removeAllCmbApplicationTypeItems(cmbApplicationType3);
                checkSoftwareComponent3.setEnabled(false);
                cmbApplicationType3.setEnabled(false);
                isSoftwareComponent3Available = false;
                break;
            case 4:
            	if(isRDMAvailable)
            	{
                removeAllCmbApplicationTypeItems(cmbApplicationType4);
            	}
                checkSoftwareComponent4.setEnabled(false);
                cmbApplicationType4.setEnabled(false);
                isSoftwareComponent4Available = false;
                break;
            default:
                break;
        }
    }

    /**
     * Works through the JComboBox, so the row's model must accept removal and addition; afterwards
     * the placeholder is the only item.
     */
    private void removeAllCmbApplicationTypeItems(JComboBox comboBox) {
        comboBox.removeAllItems();
        comboBox.addItem("No Software Component available");
    }

    //Clear the operation status and message box tabs
    void clearAllSiteStatusTabs() {
        // A null view leaves the Operation Status tab empty; the expand and collapse handlers need
        // a tree table there again before they are used.
        scrollpaneOperationStatus.setViewportView(null);

        txtareaMessageBox.setText("");
    }

    @Override
    public void setCancelOperationAvailable(boolean enabled) {
        btnCancelOperation.setEnabled(enabled);
    }

    @Override
    public OperationType getOperationType() {
        return (OperationType) cmbOperationType.getSelectedItem();
    }

    /**
     * Keeps attrs[0] and operationId in step, so adapter lookups made afterwards use the new id.
     */
    @Override
    public void setOperationId(Integer operationId) {
        attrs[0] = operationId;
        this.operationId = operationId;
    }

    /**
     * Returns the selected zone; getSubsiteId returns -1 for site types without subsites.
     */
    public Integer getZoneId() {
        return (Integer) cmbZoneId.getSelectedItem();
    }

    public Integer getSiteId() {
        return (Integer) cmbSiteId.getSelectedItem();
    }

    public Integer getSubsiteId() {
        return (Integer) cmbSubsiteId.getSelectedItem();
    }

    public SubSystemType getSiteType() {
        return (SubSystemType) cmbAstroSiteType.getSelectedItem();
    }

    /**
     * Locks the site selection for the connection attempt and relabels Connect as Cancel Connect.
     * Clearing the block flag lets arriving software enable checkboxes again.
     */
    public void handleConnect() {
        blockEnableCheckSoftwareComponent = false;
        cmbAstroSiteType.setEnabled(false);
        lblSubsiteId.setEnabled(false);
        cmbSubsiteId.setEnabled(false);
        lblSiteId.setEnabled(false);
        cmbSiteId.setEnabled(false);
        lblZoneId.setEnabled(false);
        cmbZoneId.setEnabled(false);
        btnConnect.setText("Cancel Connect");
        lblSiteIdConnection.setEnabled(false);
        lblAstroSiteType.setEnabled(false);
        setChangeVlanMenuEnabled(false);
        setGetVersionMenuEnabled(false);
    }

    @Override
    public void handleStartOperation() {
        // Disconnect and Change VLAN stay off while the operation runs.
        btnDisconnect.setEnabled(false);
        setChangeVlanMenuEnabled(false);
    }

    /**
     * The message box is created as a LogTextArea in initComponents and cast to ILogService here.
     */
    @Override
    public ILogService getLogService() {
        return (ILogService) txtareaMessageBox;
    }

    /**
     * Starts as the full operation list; it is replaced after validation.
     */
    private ComboBoxModel<OperationType> getOperationTypeModel() {
        return new DefaultComboBoxModel<>(OperationType.operations());
    }

    /**
     * Turns the enum name into capitalised text, so a name ABC becomes "Abc" and MISMATCH becomes
     * "Mismatch - Transfer not allowed". It then refills the operation types from the adapter.
     */
    @Override
    public void handleRefreshTransferMode(TransferService.TransferMode activeTransferMode) {
        String transferModeTxt = activeTransferMode.name();
        String transferModeString = transferModeTxt.substring(0, 1) + transferModeTxt.substring(1).toLowerCase();
        if (activeTransferMode.equals(TransferService.TransferMode.MISMATCH)) {
            transferModeString += TRANSFER_NOT_ALLOWED_INFO;
        }
        lblTransferMode.setText(transferModeString);
        enableCmbOperationTypes();
    }
    
    public boolean isRDMAvailable() {
		return isRDMAvailable;
	}

	/**
	 * Only records the flag; updateRDMState must be called to apply it to row 4.
	 */
	public void setIsRDMAvailable(boolean isRDMAvailable) {
		this.isRDMAvailable = isRDMAvailable;
	}
	
	/**
	 * While the RDM is unavailable, row 4 shows only the RDM unavailable text. Once the RDM is
	 * available again, the lists are refilled only if that text is still showing, so a row that
	 * already holds real entries is left alone.
	 */
	public void updateRDMState()
	{
		if(!isRDMAvailable())
		{
			cmbApplicationType4.removeAllItems();
			cmbApplicationType4.addItem(RDM_UNAVAILABLE);
		}
		else
		{
			//this will repopulate the application list 4
			if(cmbApplicationType4.getSelectedItem()!=null && cmbApplicationType4.getSelectedItem().toString().equals(RDM_UNAVAILABLE))
			{
				MultisiteAdapterFactory.getMultiSiteAdapter(operationId).refreshSoftwareComponentLists();
			}
		}
	}

    /**
     * Returns the panel to its pre-connect state. The operation type is reset first so the
     * adapter's change-triggered refresh sees the reset. Ticked rows are unticked through doClick
     * so their listeners run and update the override counter and Start state before the site's
     * override maps are cleared at the end.
     */
    void handleDisconnect() {
        cmbOperationType.setSelectedItem(OperationType.TRANSFER_INSTALL);
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        multiSiteAdapter.refreshSoftwareComponentListsIfOperationTypeChanged();
        isConnected = false;
        panelSiteStatus.setEnabled(false);
        if (checkSoftwareComponent1.isSelected()) {
            // doClick toggles the box off and fires its handler; the setSelected call afterwards
            // only confirms the off state.
            checkSoftwareComponent1.doClick();
            checkSoftwareComponent1.setSelected(false);
        }
        checkSoftwareComponent1.setEnabled(false);
        cmbApplicationType1.setEnabled(false);
        if (checkSoftwareComponent2.isSelected()) {
            checkSoftwareComponent2.doClick();
            checkSoftwareComponent2.setSelected(false);
        }
        checkSoftwareComponent2.setEnabled(false);
        cmbApplicationType2.setEnabled(false);
        if (checkSoftwareComponent3.isSelected()) {
            checkSoftwareComponent3.doClick();
            checkSoftwareComponent3.setSelected(false);
        }
        checkSoftwareComponent3.setEnabled(false);
        cmbApplicationType3.setEnabled(false);
        if (checkSoftwareComponent4.isSelected()) {
            checkSoftwareComponent4.doClick();
            checkSoftwareComponent4.setSelected(false);
        }
        checkSoftwareComponent4.setEnabled(false);
        cmbApplicationType4.setEnabled(false);
        cmbOperationType.setEnabled(false);
        panelOperationSetup.setEnabled(false);
        lblOperationType.setEnabled(false);
        lblApplicationType.setEnabled(false);
        lblSoftwareComponent.setEnabled(false);
        lblTransferMode.setEnabled(false);
        lblTransferModeType.setEnabled(false);
        lblMultipleChannelInstall.setEnabled(false);
        cmbMultipleChannels.setEnabled(false);
        // Empty channel model; fillMultipleChannelsCombo refills it after the next connection.
        cmbMultipleChannels.setModel(new DefaultComboBoxModel<>(new String[]{}));
        setCancelOperationAvailable(false);
        lblRuthless.setVisible(false);
        tabbedpaneSiteStatus.setSelectedComponent(scrollpaneSiteView);
        // The subsite controls come back only for HPD, the one type that uses them.
        if (cmbAstroSiteType.getSelectedItem().toString().equals(SubSystemType.HPDSITE.toString())) {
            lblSubsiteId.setEnabled(true);
            cmbSubsiteId.setEnabled(true);
        }
        cmbAstroSiteType.setEnabled(true);
        lblSiteId.setEnabled(true);
        cmbSiteId.setEnabled(true);
        lblZoneId.setEnabled(true);
        cmbZoneId.setEnabled(true);
        btnConnect.setEnabled(true);
        btnConnect.setText("Connect");
        lblSiteIdConnection.setEnabled(true);
        lblAstroSiteType.setEnabled(true);
        btnDisconnect.setEnabled(false);
        // Tells the summary view that Start is off for this system.
        SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(multiSiteAdapter.getSWDLMode().getSystemIdentificator(), false));
        setTableModel();
        
        SiteStateDB siteStateDB = SiteStateDB.getInstance();
        // The site key is built from the combos still locked at their connected values, so it
        // matches the key used while connected.
        siteStateDB.clearOverrideRestrictionSiteMaps(siteStateDB.createSiteKey(getZoneId(), getSiteId(), getSubsiteId())); 
        
    }

    /**
     * Rows 1-3 are enabled only when their software is available and their device type was
     * contacted at the site. Row 4 instead depends on RDM availability and its own software, and
     * it is the only row this method can disable. A ticked, enabled row also gets its version
     * combo enabled.
     */
    void enableCheckSoftwareComponents() {
        if (isSoftwareComponent1Available) {
            if (isDeviceTypeAvailable(checkSoftwareComponent1.getText())) {
                checkSoftwareComponent1.setEnabled(true);
                if (checkSoftwareComponent1.isSelected()) {
                    cmbApplicationType1.setEnabled(true);
                }
            }
        }
        if (isSoftwareComponent2Available) {
            if (isDeviceTypeAvailable(checkSoftwareComponent2.getText())) {
                checkSoftwareComponent2.setEnabled(true);
                if (checkSoftwareComponent2.isSelected()) {
                    cmbApplicationType2.setEnabled(true);
                }
            }
        }
        if (isSoftwareComponent3Available) {
            if (isDeviceTypeAvailable(checkSoftwareComponent3.getText())) {
	            checkSoftwareComponent3.setEnabled(true);
	            if (checkSoftwareComponent3.isSelected()) {
	                cmbApplicationType3.setEnabled(true);
	            }
            }
        }

        // Keep the RDM component disabled when RDM or its software is unavailable
        if (!isRDMAvailable || !isSoftwareComponent4Available) {
            checkSoftwareComponent4.setEnabled(false);
        } else {
            checkSoftwareComponent4.setEnabled(true);
            if (checkSoftwareComponent4.isSelected()) {
                cmbApplicationType4.setEnabled(true);
            }
        }
    }

    /**
     * After a failed operation creation, re-enables the version combos of ticked rows, re-runs the
     * validation-complete setup and re-evaluates Start.
     */
    @Override
    public void handleOperationCreationError() {
        enableCmbApplications();
        handleValidationCompleted();
        applyOperationTypeSelection();
        enableBtnStartOperation();
    }

    /**
     * Channel controls are disabled for a pure TRANSFER and enabled otherwise, including when no
     * operation type is selected.
     */
    private void applyOperationTypeSelection() {
        boolean enable = (OperationType.TRANSFER != cmbOperationType.getSelectedItem());
        lblMultipleChannelInstall.setEnabled(enable);
        cmbMultipleChannels.setEnabled(enable);
    }

    private void enableCmbApplications() {
        cmbApplicationType1.setEnabled(checkSoftwareComponent1.isSelected());
        cmbApplicationType2.setEnabled(checkSoftwareComponent2.isSelected());
        cmbApplicationType3.setEnabled(checkSoftwareComponent3.isSelected());
        cmbApplicationType4.setEnabled(checkSoftwareComponent4.isSelected());
    }

    private void disableCmbApplications() {
        cmbApplicationType1.setEnabled(false);
        cmbApplicationType2.setEnabled(false);
        cmbApplicationType3.setEnabled(false);
        cmbApplicationType4.setEnabled(false);
    }

    /**
     * Sets the button and, only while connected, posts the new state to the summary view.
     */
    @Override
    public void setStartOperationState(Boolean newState) {

        btnStartOperation.setEnabled(newState);

        if (isConnected) {
            MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
            SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(multiSiteAdapter.getSWDLMode().getSystemIdentificator(), newState));
        }
    }

    //Reset the site view table
    private void setTableModel() {
        // Replaces the site view with a fresh, empty, read-only table that has the same columns as
        // in initComponents. The table is disabled, so getActionMenuMode reports NONE for the site
        // view.
        tableSiteView.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
            "Name", "Communication Status", "VLAN", "Running Version", "Bank 1 Software", "Bank 2 Software", "Transfer Mode", "Security Level"
        }
        ) {
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false, false, false, false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        tableSiteView.setEnabled(false);
        scrollpaneSiteView.setViewportView(tableSiteView);
    }

    /**
     * Refills the operation types from the adapter; emptying the combo fires its listener with no
     * selection. An empty list leaves nothing selected, so Start stays off. One entry is selected
     * without enabling the combo. With several entries, TRANSFER_INSTALL is preferred (if it is
     * absent, the first added entry stays selected) and the combo is enabled.
     */
    private void enableCmbOperationTypes() {
        List<OperationType> possibleOperationsList = MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getAvailableOperationTypes();
        cmbOperationType.removeAllItems();

        for (OperationType operation : possibleOperationsList) {
            cmbOperationType.addItem(operation);
        }

        if (possibleOperationsList.isEmpty()) {
            cmbOperationType.setSelectedIndex(-1);
        } else if (possibleOperationsList.size() == 1) {
            cmbOperationType.setSelectedItem(possibleOperationsList.get(0));
        } else {
            cmbOperationType.setSelectedItem(OperationType.TRANSFER_INSTALL);
            cmbOperationType.setEnabled(true);
        }
    }

    //Check the required options and set "Start Operation" state
    @Override
    public void enableBtnStartOperation() {
        // Start is enabled when at least one available row is ticked, an operation type is
        // selected, and the site is not a split VLAN. In addition, either override restriction
        // must not be allowed for the site, or the override must have been selected. Example: one
        // ticked row with software, TRANSFER selected, no split VLAN, and override allowed but not
        // selected gives false.
        Boolean newState;
        SiteStateDB siteStateDB = SiteStateDB.getInstance();
        if ((getNumberOfSelectedSoftwareComponents() > 0) && (cmbOperationType.getSelectedIndex() != -1)
                && !siteStateDB.isSplitVlan(siteStateDB.createSiteKey(getZoneId(), getSiteId(), getSubsiteId()))
                && (!siteStateDB.isOverrideRestrictionAllowed
				(siteStateDB.createSiteKey(getZoneId(), getSiteId(), getSubsiteId())) 
				|| siteStateDB.isOverrideRestrictionSelected(siteStateDB.createSiteKey(getZoneId(), getSiteId(), getSubsiteId())))
        		) {
            newState = true;

        } else {
            newState = false;

        }
        setStartOperationState(newState);
        if (isConnected) {
            MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
            SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(multiSiteAdapter.getSWDLMode().getSystemIdentificator(), newState));
        }
    }

    /**
     * Selecting index 0 fires cmbMultipleChannelsActionPerformed, which hides Ruthless unless the
     * site has a single channel (index 0 is then N-1).
     */
    public void fillMultipleChannelsCombo() {
        cmbMultipleChannels.setModel(new DefaultComboBoxModel<>(getChannelArray()));
        cmbMultipleChannels.setSelectedIndex(0);
    }

    /**
     * Builds "1".."N" from the SiteStateMgr channel count; a count of zero gives an empty array.
     */
    private String[] getChannelArray() {
        int maxNumberOfChannel = SiteStateMgrFactory.getSiteStateMgr(operationId).getNumberOfChannels();//number of controller channels
        List<String> channels = new ArrayList<>();
        for (int i = 1; i <= maxNumberOfChannel; i++) {
            channels.add(i + "");
        }

        return channels.toArray(new String[0]);
    }

    /**
     * Parses the selected text as the channel count, so the combo must have been filled.
     */
    public int getMultipleChannelsInstall() {
         return Integer.valueOf(cmbMultipleChannels.getSelectedItem().toString());
    }

    public FilesetComboModel getModelApplication1() {
        return modelApplication1;
    }

    public FilesetComboModel getModelApplication2() {
        return modelApplication2;
    }

    public FilesetComboModel getModelApplication3() {
        return modelApplication3;
    }

    public FilesetComboModel getModelApplication4() {
        return modelApplication4;
    }

    /**
     * Reports the connection from the Disconnect button state, not from the isConnected field.
     */
    public boolean isConnected() {
        return btnDisconnect.isEnabled();
    }

    /**
     * True only for Simulcast sites whose tree controller reports invalid subsites.
     */
    private boolean isSimulcastWithFailedSubsites() {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        boolean isSimulcast = multiSiteAdapter.getSubSystemType().equals(SubSystemType.SIMULCAST);
        boolean hasFailedSubsites = multiSiteAdapter.getTreeController().hasInvalidSubsites();

        return isSimulcast && hasFailedSubsites;
    }

    /**
     * Picks the action menu for the selected tab. The message box always gives MESSAGE_BOX, and
     * operation status gives OPERATION_STATUS only when an enabled view is present. The site view
     * needs an enabled view and prefers SITE_VIEW_AFTER_OPERATION while an enabled operation tree
     * exists, then failed-subsite mode for a connected Simulcast site, else SITE_VIEW. Anything
     * else stays NONE.
     */
    @Override
    public ActionMenuMode getActionMenuMode() {
        ActionMenuMode actionMenuMode = ActionMenuMode.NONE;

        Component currentSelected = tabbedpaneSiteStatus.getSelectedComponent();

        if (currentSelected == scrollpaneMessageBox) {
            actionMenuMode = ActionMenuMode.MESSAGE_BOX;
        } else if (currentSelected == scrollpaneOperationStatus) {
            if (null != scrollpaneOperationStatus.getViewport().getView() && scrollpaneOperationStatus.getViewport().getView().isEnabled()) {
                actionMenuMode = ActionMenuMode.OPERATION_STATUS;
            }
        } else if (currentSelected == scrollpaneSiteView && null != scrollpaneSiteView) {
            if (scrollpaneSiteView.getViewport().getView().isEnabled()) {
                if (null != scrollpaneOperationStatus.getViewport().getView() && scrollpaneOperationStatus.getViewport().getView().isEnabled()) {
                    actionMenuMode = ActionMenuMode.SITE_VIEW_AFTER_OPERATION;
                } else {
                    if (isConnected() && isSimulcastWithFailedSubsites()) {
                        actionMenuMode = ActionMenuMode.SITE_VIEW_WHEN_FAILED_SUBSITES;
                    } else {
                        actionMenuMode = ActionMenuMode.SITE_VIEW;
                    }
                }
            }
        }

        return actionMenuMode;
    }

    @Override
    public void expandTreeInSelectedTab() {
        // Requires the selected tab to be a scroll pane holding a JTreeTable; the Message Box tab
        // holds a text pane.
        JTreeTable treeTableInSelectedTab = (JTreeTable) ((JScrollPane) tabbedpaneSiteStatus.getSelectedComponent()).getViewport().getView();
        expandAll(treeTableInSelectedTab);
    }

    @Override
    public void collapseTreeInSelectedTab() {
        JTreeTable treeTableInSelectedTab = (JTreeTable) ((JScrollPane) tabbedpaneSiteStatus.getSelectedComponent()).getViewport().getView();
        collapseAll(treeTableInSelectedTab);
    }

    @Override
    public void clearMessageBox() {
        txtareaMessageBox.setText("");
    }
    
    /**
     * Maps the label to its device type and checks whether the site contacted that type; no site
     * for the current zone, site and subsite gives false.
     */
    public boolean isDeviceTypeAvailable(String deviceTypeName) {
        DeviceTypeConstantInformation deviceType = DeviceTypeMap.get(deviceTypeName);
        SiteStateDB siteStateDB = SiteStateDB.getInstance();

        Site site = siteStateDB.getSite(getZoneId(), getSiteId(), getSubsiteId());
        if( site == null)
        {
        	return false;
        } 
        
        return site.getContactedDeviceTypes().contains(deviceType);
      }
    
    /**
     * False for an unmapped label or a missing site; otherwise, whether the site recorded a
     * connection failure for that device type.
     */
    public boolean isDeviceTypeConnectionFail(String deviceTypeName) {
        boolean deviceTypeConnectionFail = false;
        DeviceTypeConstantInformation deviceType = DeviceTypeMap.get(deviceTypeName);
        SiteStateDB siteStateDB = SiteStateDB.getInstance();
        
        if(null != deviceType) {
        	if(null != siteStateDB.getSite(getZoneId(), getSiteId(), getSubsiteId()))
        {
            deviceTypeConnectionFail = siteStateDB.getSite(getZoneId(), getSiteId(), getSubsiteId()).getConnectionFailDeviceTypes()
                    .contains(deviceType);
        }
        }
          
        return deviceTypeConnectionFail;
      }
    
    /**
     * Ticking increments and unticking decrements the site's override counter, so each tick must
     * be matched by an untick; handleDisconnect relies on doClick for this before clearing the
     * maps.
     */
    private void updateAllowOverrideRestriction(JCheckBox checkBoxState) {
    	SiteStateDB siteStateDB = SiteStateDB.getInstance();
		if(checkBoxState.isSelected()) {
			siteStateDB.incrementAllowOverrideRestriction(siteStateDB.createSiteKey(getZoneId(), getSiteId(), getSubsiteId()));
		} else {
			siteStateDB.decrementAllowOverrideRestriction(siteStateDB.createSiteKey(getZoneId(), getSiteId(), getSubsiteId()));
		}
	}

    /**
     * Special key selection manager, allowing to treat JComboBox like calculator
     * keypad when you type numbers.
     *
     * Example: when site ID list has number range 1-40, typing 2 followed
     * by 5 one by one in time short than 1s will result in selection of 25.
     * However if you wait more than 1s between typing 2 and 5, 5 will be treated
     * as a new value, selecting site with ID 5.
     */
    private final class DigitKeySelectionManager implements JComboBox.KeySelectionManager {
        /**
         * Time of the previous accepted digit; it starts at 0, so the first key always starts a
         * new number.
         */
        long lastKeyTime = 0;

        /**
         * Returns the index to select as the value minus the first element, so the model must hold
         * consecutive integers. Within one second, a digit is appended if the result stays within
         * the last element. Example: in list 1..40 with 2 selected, typing 5 gives 25 at index 24;
         * typing 5 after 4 selects 5, because 45 exceeds 40.
         */
        @Override
        public int selectionForKey(char keyChar, ComboBoxModel model) {
            final int KEY_TIME_THRESHOLD = 1000;

            if (!Character.isDigit(keyChar) || Character.digit(keyChar, 10) > model.getSize()) {
                // Returning the current index means a non-digit, or a digit larger than the item
                // count (for example 8 in the seven-zone list), changes nothing.
                return (int) model.getSelectedItem() - (int) model.getElementAt(0);
            }

            int selected = (int) model.getSelectedItem();
            int key = Character.digit(keyChar, 10);
            long currentTime = System.currentTimeMillis();
            int selectedItem = key;

            if (currentTime - lastKeyTime < KEY_TIME_THRESHOLD) {
                // The upper bound is the value of the last element, for example 40 in the site
                // list 1..40.
                if (selected * 10 + key <= (int) model.getElementAt(model.getSize() - 1)) {
                    selectedItem = selected * 10 + key;
                }
            } else {
                selectedItem = key;
            }

            // Updated on each accepted digit, so every digit typed within one second of the
            // previous one extends the number.
            lastKeyTime = currentTime;
            // return index of new selection
            return selectedItem - (int) model.getElementAt(0);
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Variables">//GEN-BEGIN:variables
    private JButton btnCancelOperation;
    private JButton btnConnect;
    private JButton btnDisconnect;
    private JButton btnFileManager;
    private JButton btnStartOperation;
    private JMenuItem changeVlanMenuItem;
    private JCheckBox checkSoftwareComponent1;
    private JCheckBox checkSoftwareComponent2;
    private JCheckBox checkSoftwareComponent3;
    private JCheckBox checkSoftwareComponent4;
    private JMenuItem clearMessageBoxMenuItem;
    /**
     * Raw combo types hold Strings, SubSystemType, OperationType or Integers depending on the
     * combo, so readers cast on access.
     */
    private JComboBox cmbApplicationType1;
    private JComboBox cmbApplicationType2;
    private JComboBox cmbApplicationType3;
    private JComboBox cmbApplicationType4;
    private JComboBox cmbAstroSiteType;
    private JComboBox cmbMultipleChannels;
    private JComboBox cmbOperationType;
    private JComboBox cmbSiteId;
    private JComboBox cmbSubsiteId;
    private JComboBox cmbZoneId;
    private JMenuItem collapseAllOperationStatusMenuItem;
    private JMenuItem collapseAllSiteViewMenuItem;
    private JMenuItem expandAllOperationStatusMenuItem;
    private JMenuItem expandAllSiteViewMenuItem;
    private JMenuItem getVersionMenuItem;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenuBar jMenuBar1;
    private JLabel lblApplicationType;
    private JLabel lblAstroSiteType;
    private JLabel lblMultipleChannelInstall;
    private JLabel lblOperationType;
    private JLabel lblRuthless;
    private JLabel lblSiteId;
    private JLabel lblSiteIdConnection;
    private JLabel lblSoftwareComponent;
    private JLabel lblSubsiteId;
    private JLabel lblTransferMode;
    private JLabel lblTransferModeType;
    private JLabel lblZoneId;
    private JPopupMenu messageBoxPopupMenu;
    private JPopupMenu operationStatusPopupMenu;
    private JPanel panelConnectionSetup;
    private JPanel panelEmpty;
    private JPanel panelOperationSetup;
    private JPanel panelSiteStatus;
    private JScrollPane scrollpaneMessageBox;
    private JScrollPane scrollpaneOperationStatus;
    private JScrollPane scrollpaneSiteView;
    private JPopupMenu siteViewPopupMenu;
    private JTabbedPane tabbedpaneSiteStatus;
    private JTable tableSiteView;
    /**
     * Declared as JTextPane but created as LogTextArea, which getLogService relies on.
     */
    private JTextPane txtareaMessageBox;
    private JMenuItem viewErrorsMenuItem;
	// End of variables declaration//GEN-END:variables
// </editor-fold>
}
