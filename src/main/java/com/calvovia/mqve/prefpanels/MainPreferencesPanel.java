/*
 * Builds the main-window section of a preferences dialog: toolbar position, table column size,
 * background image choice and path, which of four docks are shown, and where each dock sits. The
 * constructor lays out the controls with MigLayout, then loadSettings fills them from three
 * stores: WindowSettings, ConnectionSettings and UserPreferenceStore. actionPerformed handles the
 * "Default" command, the background combo, the browse button and the dock checkboxes, and keeps
 * the controls that depend on them enabled or disabled. validInput checks that a user-chosen image
 * path is filled in and exists, and saveSettings writes every control back to the same stores.
 */
package com.calvovia.mqve.prefpanels;

import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.components.IntegerSpinner;
import com.calvovia.common.core.swing.SelectionComboBox;
import com.calvovia.common.core.swing.ComponentUtil;
import com.calvovia.common.gui.dialogs.DirectoryChooser;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.prefs.UserPreferenceStore;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The dock checkboxes and the background combo add this panel as their action listener, and it is
 * also passed to the other combos and the browse button when they are built, so one
 * actionPerformed dispatches on the event source.
 */
public class MainPreferencesPanel extends JPanel implements ActionListener {
   private final String logName = "MainPrefPanel";
   private SelectionComboBox toolbarPosition;
   private IntegerSpinner columnSize;
   private SelectionComboBox backgroundType;
   /**
    * Package-private so BrowseResultListener can write the chosen path into it. It is not editable
    * by typing, so its text changes only through that listener, loadSettings or restoreDefaults.
    */
   JTextField backgroundImagePath;
   private JButton browseButton;
   private JCheckBox showQmDock;
   private JCheckBox showStatusDock;
   private JCheckBox showMqmdDock;
   private JCheckBox showNpDock;
   private SelectionComboBox qmPosition;
   private SelectionComboBox statusPosition;
   private SelectionComboBox mqmdPosition;
   private SelectionComboBox npPosition;
   /**
    * Source and target of the column size.
    */
   private ConnectionSettings appPrefs;
   /**
    * Source and target of dock visibility and the four dock positions.
    */
   private UserPreferenceStore dockPrefs;
   /**
    * Source and target of the toolbar position, the background type and the background image path.
    */
   private WindowSettings toolbarPrefs;
   private JDialog owner;
   private String[] toolbarPositionLabels;
   private String[] backgroundOptions;
   private String[] dockPositionLabels;
   /**
    * Replaced by a new chooser on each browse and null until the first one. It is package-private
    * so BrowseResultListener can read its selected file.
    */
   DirectoryChooser fileChooser;
   private ResourceBundle messages = null;

   public MainPreferencesPanel(JDialog owner, ResourceBundle messages, KeyListener kl) {
      TraceLogger.trace("MainPrefPanel", "<init>", "");
      this.owner = owner;
      this.messages = messages;
      // The Mac check only moves the vertical anchor of the button panel, to 0.99 instead of 0.98
      // of the panel height.
      boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
      String buttonPos = "0.98al";
      if (isMac) {
         buttonPos = "0.99al";
      }

      // Each combo's index is stored as-is by saveSettings. Toolbar index 0 is top, 1 right, 2
      // bottom and 3 left.
      this.toolbarPositionLabels = new String[]{this.messages.getString("cb.top"), this.messages.getString("cb.right"), this.messages.getString("cb.bottom"), this.messages.getString("cb.left")};
      // Background index 1 is the user-chosen image option; it is the only one that enables the
      // path field and browse button.
      this.backgroundOptions = new String[]{this.messages.getString("lbl.default"), this.messages.getString("cd.user"), this.messages.getString("radio.none")};
      this.dockPositionLabels = new String[]{this.messages.getString("cb.topleft"), this.messages.getString("cb.bottomleft"), this.messages.getString("cb.topright"), this.messages.getString("cb.bottomright")};
      this.appPrefs = new ConnectionSettings(MQVE.class);
      this.dockPrefs = new UserPreferenceStore();
      this.toolbarPrefs = new WindowSettings(MQVE.class);
      // Width shared by the toolbar and background combos and the browse button is the browse
      // label's text width plus 55, with a floor of 90. For example, 30 px of text gives 85, which
      // is raised to 90, while 50 px gives 105.
      int len = TextMetrics.getTextWidth(this.messages.getString("button.browse"), new JButton());
      len += 55;
      if (len < 90) {
         len = 90;
      }

      Dimension bigDim = new Dimension(len, 25);
      LC layoutConstraints = new LC();
      AC columnConstraints = new AC();
      AC rowConstraints = new AC();
      // The constraint objects are empty, so MigLayout defaults apply. Each row is a label
      // spanning four cells, then its control, then "wrap"; "wrap para" adds a paragraph gap
      // before the next section.
      this.setLayout(new MigLayout(layoutConstraints, columnConstraints, rowConstraints));
      this.setBorder(BorderFactory.createTitledBorder(" " + this.messages.getString("dialog.mainwindow") + " "));
      this.add(new JLabel(this.messages.getString("dialog.position.maintoolbar")), "span 4");
      this.toolbarPosition = new SelectionComboBox(this.toolbarPositionLabels, this, 0);
      this.toolbarPosition.setPreferredSize(bigDim);
      this.add(this.toolbarPosition, "wrap");
      this.add(new JLabel(this.messages.getString("dialog.columnsizelabel") + " (10-1024) "), "span 4");
      // Starts at 50, the same value restoreDefaults uses; loadSettings then replaces it with the
      // stored size.
      this.columnSize = new IntegerSpinner(Integer.valueOf(50), 10, 1024, 9);
      // 4 and 2 are the SwingConstants RIGHT and LEFT values, so the number sits at the trailing
      // edge in either reading direction.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         this.columnSize.setHorizontalAlignment(4);
      } else {
         this.columnSize.setHorizontalAlignment(2);
      }

      this.add(this.columnSize, "wrap");
      this.add(new JLabel(this.messages.getString("lbl.backgroundimage") + ":"), "span 4");
      this.backgroundType = new SelectionComboBox(this.backgroundOptions, this, ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() ? 0 : 1);
      this.backgroundType.setPreferredSize(bigDim);
      // Selection changes reach actionPerformed, which enables the path field and browse button
      // only while index 1 is selected.
      this.backgroundType.addActionListener(this);
      // The renderer label aligns LEFT for left-to-right locales and RIGHT otherwise, so item text
      // starts at the reading edge.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         ((JLabel)this.backgroundType.getRenderer()).setHorizontalAlignment(2);
      } else {
         ((JLabel)this.backgroundType.getRenderer()).setHorizontalAlignment(4);
      }

      this.add(this.backgroundType, "wrap");
      // Has 40 preferred columns and starts empty until loadSettings; "growx" lets it take the
      // spare row width beside the browse button.
      this.backgroundImagePath = new JTextField("", 40);
      this.backgroundImagePath.setEditable(false);
      this.add(this.backgroundImagePath, "span 4, growx");
      this.browseButton = new ImageButton(this.messages.getString("button.browse"), this, "images/16/tree.gif", bigDim, true, "Browse");
      this.add(this.browseButton, "wrap para");
      ComponentUtil.addSectionHeader(this, this.messages.getString("dialog.displaydocks"));
      // The dock checkboxes start checked, as in restoreDefaults. Each toggle goes through
      // actionPerformed to updateEnabledState.
      this.showQmDock = new JCheckBox(this.messages.getString("cb.showQMMain"));
      this.showQmDock.setSelected(true);
      this.showQmDock.addActionListener(this);
      this.add(this.showQmDock, "wrap");
      this.showStatusDock = new JCheckBox(this.messages.getString("cb.showStatusMain"));
      this.showStatusDock.setSelected(true);
      this.showStatusDock.addActionListener(this);
      this.add(this.showStatusDock, "wrap");
      this.showMqmdDock = new JCheckBox(this.messages.getString("cb.showMQMDMain"));
      this.showMqmdDock.setSelected(true);
      this.showMqmdDock.addActionListener(this);
      this.add(this.showMqmdDock, "wrap");
      this.showNpDock = new JCheckBox(this.messages.getString("cb.shownpmain"));
      this.showNpDock.setSelected(true);
      this.showNpDock.addActionListener(this);
      this.add(this.showNpDock, "wrap para");
      ComponentUtil.addSectionHeader(this, this.messages.getString("dialog.positionofdocks"));
      this.add(new JLabel(this.messages.getString("dialog.position.qm")), "span 4");
      // All four dock position combos share one label array, so each holds an index from 0 to 3:
      // top-left, bottom-left, top-right, bottom-right.
      this.qmPosition = new SelectionComboBox(this.dockPositionLabels, this, 0);
      this.add(this.qmPosition, "wrap");
      this.add(new JLabel(this.messages.getString("dialog.position.status")), "span 4");
      this.statusPosition = new SelectionComboBox(this.dockPositionLabels, this, 1);
      this.add(this.statusPosition, "wrap");
      this.add(new JLabel(this.messages.getString("dialog.position.mqmd")), "span 4");
      this.mqmdPosition = new SelectionComboBox(this.dockPositionLabels, this, 2);
      this.add(this.mqmdPosition, "wrap");
      this.add(new JLabel(this.messages.getString("dialog.position.np")), "span 4");
      this.npPosition = new SelectionComboBox(this.dockPositionLabels, this, 3);
      this.add(this.npPosition, "wrap");
      // The button panel is placed absolutely. x at 1.0al pins it to the right edge for
      // left-to-right locales and 0.0al to the left edge otherwise; y comes from buttonPos.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         this.add(new PrefButtonPanel(this.owner, this, this.messages, kl), "pos 1.0al " + buttonPos);
      } else {
         this.add(new PrefButtonPanel(this.owner, this, this.messages, kl), "pos 0.0al " + buttonPos);
      }

      // Must run after every control, browseButton included, exists, because it sets their
      // selection and enabled state.
      this.loadSettings();
      // The caller's key listener goes on the panel and on the toolbar, column, dock checkbox and
      // dock position controls, so it hears keys typed while any of them has focus.
      this.addKeyListener(kl);
      this.toolbarPosition.addKeyListener(kl);
      this.columnSize.addKeyListener(kl);
      this.showQmDock.addKeyListener(kl);
      this.showStatusDock.addKeyListener(kl);
      this.showMqmdDock.addKeyListener(kl);
      this.showNpDock.addKeyListener(kl);
      this.qmPosition.addKeyListener(kl);
      this.statusPosition.addKeyListener(kl);
      this.mqmdPosition.addKeyListener(kl);
      this.npPosition.addKeyListener(kl);
      // Applied last so the orientation reaches every child added above, including the button
      // panel.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      } else {
         this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }

   }

   /**
    * Only the user-image choice (index 1) is checked. An empty path fails first with the
    * empty-field message; otherwise the path must exist on disk. For example, "" shows the
    * empty-field dialog and returns false, a path to a missing file shows the file-not-found
    * dialog and returns false, and any other background type returns true at once.
    */
   public boolean validInput() {
      TraceLogger.trace("MainPrefPanel", "validInput", "");
      boolean bRC = true;
      if (this.backgroundType.getSelectedIndex() == 1 && "".equals(this.backgroundImagePath.getText())) {
         bRC = false;
         new MessageDialog(this, this.messages.getString("popup.emptyfield"), this.messages.getString("popup.error"), 0, null);
      } else if (this.backgroundType.getSelectedIndex() == 1 && !(new File(this.backgroundImagePath.getText())).exists()) {
         bRC = false;
         new MessageDialog(this, this.messages.getString("popup.error.filedoesnotexist"), this.messages.getString("popup.error"), 0, null);
      }

      return bRC;
   }

   /**
    * Writes each control straight to its store without validating. The image path is saved even
    * when the background type is not 1, so an earlier path is kept after switching to another
    * type. Indexes are stored raw, which lets loadSettings select them back directly.
    */
   public void saveSettings() {
      TraceLogger.trace("MainPrefPanel", "saveIt", "");
      this.toolbarPrefs.setToolbarPosition(this.toolbarPosition.getSelectedIndex());
      this.appPrefs.setColumnSize((Integer)this.columnSize.getValue());
      this.toolbarPrefs.setBackgroundType(this.backgroundType.getSelectedIndex());
      this.toolbarPrefs.setBackgroundImage(this.backgroundImagePath.getText());
      this.dockPrefs.setShowQm(this.showQmDock.isSelected());
      this.dockPrefs.setShowStatus(this.showStatusDock.isSelected());
      this.dockPrefs.setShowMqmd(this.showMqmdDock.isSelected());
      this.dockPrefs.setShowNp(this.showNpDock.isSelected());
      this.dockPrefs.setQmPosition(this.qmPosition.getSelectedIndex());
      this.dockPrefs.setStatusPosition(this.statusPosition.getSelectedIndex());
      this.dockPrefs.setMqmdPosition(this.mqmdPosition.getSelectedIndex());
      this.dockPrefs.setNpPosition(this.npPosition.getSelectedIndex());
   }

   /**
    * Mirrors saveSettings field by field. The path and browse enabling repeats the backgroundType
    * branch of actionPerformed, and the final updateEnabledState disables the position combo of
    * each hidden dock.
    */
   private void loadSettings() {
      TraceLogger.trace("MainPrefPanel", "loadPref", "");
      this.toolbarPosition.setSelectedIndex(this.toolbarPrefs.getToolbarPosition());
      this.columnSize.setValue(this.appPrefs.getColumnSize());
      this.backgroundType.setSelectedIndex(this.toolbarPrefs.getBackgroundType());
      this.backgroundImagePath.setText(this.toolbarPrefs.getBackgroundImage());
      if (this.backgroundType.getSelectedIndex() == 1) {
         this.backgroundImagePath.setEnabled(true);
         this.browseButton.setEnabled(true);
      } else {
         this.browseButton.setEnabled(false);
         this.backgroundImagePath.setEnabled(false);
      }

      this.showQmDock.setSelected(this.dockPrefs.isShowQm());
      this.showStatusDock.setSelected(this.dockPrefs.isShowStatus());
      this.showMqmdDock.setSelected(this.dockPrefs.isShowMqmd());
      this.showNpDock.setSelected(this.dockPrefs.isShowNp());
      this.qmPosition.setSelectedIndex(this.dockPrefs.getQmPosition());
      this.statusPosition.setSelectedIndex(this.dockPrefs.getStatusPosition());
      this.mqmdPosition.setSelectedIndex(this.dockPrefs.getMqmdPosition());
      this.npPosition.setSelectedIndex(this.dockPrefs.getNpPosition());
      this.updateEnabledState();
   }

   /**
    * Changes only the controls; the stores keep their values until saveSettings runs. The defaults
    * are toolbar index 0, column size 50, background index 0, all docks shown, and dock positions
    * 0 to 3 in order.
    */
   private void restoreDefaults() {
      TraceLogger.trace("MainPrefPanel", "setDefaults", "");
      this.toolbarPosition.setSelectedIndex(0);
      this.columnSize.setValue(50);
      this.backgroundType.setSelectedIndex(0);
      this.backgroundImagePath.setText("");
      // Disabled directly because index 0 is not the user-image option.
      this.backgroundImagePath.setEnabled(false);
      this.browseButton.setEnabled(false);
      this.showQmDock.setSelected(true);
      this.showStatusDock.setSelected(true);
      this.showMqmdDock.setSelected(true);
      this.showNpDock.setSelected(true);
      this.qmPosition.setSelectedIndex(0);
      this.statusPosition.setSelectedIndex(1);
      this.mqmdPosition.setSelectedIndex(2);
      this.npPosition.setSelectedIndex(3);
      this.updateEnabledState();
   }

   /**
    * The "Default" command is checked first, whatever its source. The four dock checkboxes then
    * refresh the position combos, the background combo toggles the path field and browse button,
    * and the browse button opens the chooser; any other source is ignored.
    */
   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      String actionCmd = event.getActionCommand();
      TraceLogger.trace("MainPrefPanel", "actionPerformed", "actionCmd=" + actionCmd);
      if (actionCmd.equals("Default")) {
         this.restoreDefaults();
      } else if (source != this.showQmDock && source != this.showStatusDock && source != this.showMqmdDock && source != this.showNpDock) {
         if (source == this.backgroundType) {
            if (this.backgroundType.getSelectedIndex() == 1) {
               this.backgroundImagePath.setEnabled(true);
               this.browseButton.setEnabled(true);
            } else {
               this.browseButton.setEnabled(false);
               this.backgroundImagePath.setEnabled(false);
            }
         } else if (source == this.browseButton) {
            this.browseForImage();
         }
      } else {
         this.updateEnabledState();
      }

   }

   /**
    * Each click builds a new DirectoryChooser whose action listener copies the selection into
    * backgroundImagePath. The cancel listener is added after the chooser is set up.
    */
   private void browseForImage() {
      TraceLogger.trace("MainPrefPanel", "handleBrowseButton", "");
      this.fileChooser = new DirectoryChooser(this.owner, new BrowseResultListener(this));
      // Starts from the stored image path, not the field text, so a path picked but not yet saved
      // is not the start point.
      this.fileChooser.setCurrentDirectory(new File(this.toolbarPrefs.getBackgroundImage()));
      this.fileChooser.addCancelListener(new BrowseCancelListener(this));
   }

   /**
    * Each position combo is enabled only while its dock checkbox is selected; for example,
    * unchecking the status dock greys out the status position combo.
    */
   private void updateEnabledState() {
      TraceLogger.trace("MainPrefPanel", "setState", "");
      this.qmPosition.setEnabled(this.showQmDock.isSelected());
      this.statusPosition.setEnabled(this.showStatusDock.isSelected());
      this.mqmdPosition.setEnabled(this.showMqmdDock.isSelected());
      this.npPosition.setEnabled(this.showNpDock.isSelected());
   }
}
