package swdl.Gui.Multisite;

import javax.swing.DefaultComboBoxModel;

/**
 * List model of one software component combo: the depot's software versions for one device type,
 * or a placeholder text.
 */
public class FilesetComboModel extends DefaultComboBoxModel<String> {
    private static final long serialVersionUID = 1L;
}
