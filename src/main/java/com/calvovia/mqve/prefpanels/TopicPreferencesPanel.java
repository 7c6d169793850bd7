/*
 * Builds the topic section of a preferences dialog: new-message placement and auto-scroll,
 * list-topic defaults (system topics and mask), open-topic defaults (convert on get, maximum
 * message size, context), backup file format and handling, and restore context. Every value is
 * read from and written to a single MaskPreferences store: loadPref fills the controls at the end
 * of construction, and saveIt writes them back. The "Default" action resets the controls without
 * touching the store. Both context combos hold ContextOption items while the store holds raw
 * context integers, so loadPref and saveIt translate between combo index and value with switches.
 */
package com.calvovia.mqve.prefpanels;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.core.swing.ComponentUtil;
import com.calvovia.common.gui.components.IntegerSpinner;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.model.ContextOption;
import com.calvovia.mqve.MQVE;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Action events from autoScroll and the two backup-format radios arrive here, and the panel is
 * also handed to PrefButtonPanel; only the "Default" action command changes anything.
 */
public class TopicPreferencesPanel extends JPanel implements ActionListener {
   private final String logName = "MQTopicPrefPanel";
   private JCheckBox autoScroll;
   private JRadioButton topOfTable;
   private JRadioButton bottomOfTable;
   private JCheckBox showSystemTopics;
   private JTextField topicMask;
   private JCheckBox convertOnGet;
   private IntegerSpinner maxMsgSize;
   private JComboBox contextCombo;
   private JRadioButton backupToMqsdb;
   private JRadioButton backupToVeq;
   private JRadioButton createNewFile;
   private JRadioButton appendToFile;
   private JComboBox receiveContextCombo;
   /**
    * Shared by both context combos. Its order fixes the index-to-value mapping that saveIt and
    * loadPref repeat in their switches.
    */
   private ContextOption[] contextOptions;
   /**
    * The only store this panel reads in loadPref and writes in saveIt.
    */
   private MaskPreferences prefs;
   private ResourceBundle messages = null;

   public TopicPreferencesPanel(JDialog owner, ResourceBundle messages, KeyListener kl) {
      TraceLogger.trace("MQTopicPrefPanel", "<init>", "");
      this.messages = messages;
      // The Mac check changes only the button panel's vertical anchor and the insets of the nested
      // panels.
      boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
      String buttonPos = "0.98al";
      if (isMac) {
         buttonPos = "0.99al";
      }

      // Created before any control so that loadPref, called at the end of the constructor, can
      // read it.
      this.prefs = new MaskPreferences(MQVE.class);
      Dimension shortButton = new Dimension();
      Dimension longButton = new Dimension();
      if ("en".equals(System.getProperty("user.language"))) {
         shortButton.setSize(70, 25);
         longButton.setSize(85, 25);
      } else {
         shortButton.setSize(80, 25);
         longButton.setSize(110, 25);
      }

      LC layoutConstraints = (new LC());
      AC colConstraints = new AC();
      AC rowConstraints = new AC();
      this.setLayout(new MigLayout(layoutConstraints, colConstraints, rowConstraints));
      LC layoutConstraints2 = (new LC());
      // The nested bordered panels (new-message position, file format, file handling) use insets
      // of 5, or 2 on Mac, while the outer panel keeps its defaults.
      layoutConstraints2 = (new LC()).insets("5");
      if (isMac) {
         layoutConstraints2 = (new LC()).insets("2");
      }

      this.setBorder(BorderFactory.createTitledBorder(" " + this.messages.getString("dialog.mq") + " " + this.messages.getString("menu.topic") + " "));
      ComponentUtil.addSectionHeader(this, this.messages.getString("dialog.newmessages"));
      this.autoScroll = new JCheckBox(this.messages.getString("lbl.autoscrolltable"));
      this.autoScroll.setSelected(true);
      this.autoScroll.addActionListener(this);
      this.add(this.autoScroll, "wrap");
      // topOfTable starts selected; loadPref may switch this pair to bottomOfTable.
      JPanel ntPanel = new JPanel(new MigLayout(layoutConstraints2, colConstraints, rowConstraints));
      ntPanel.setBorder(BorderFactory.createTitledBorder(" " + this.messages.getString("dialog.newtopicmessages") + " "));
      this.topOfTable = new JRadioButton(this.messages.getString("dialog.topofthetable"));
      this.topOfTable.setSelected(true);
      ntPanel.add(this.topOfTable, "wrap");
      this.bottomOfTable = new JRadioButton(this.messages.getString("dialog.bottomofthetable"));
      ntPanel.add(this.bottomOfTable);
      // Grouping keeps exactly one of top and bottom selected, so loadPref only needs to select
      // the one it wants.
      ButtonGroup ntGroup = new ButtonGroup();
      ntGroup.add(this.topOfTable);
      ntGroup.add(this.bottomOfTable);
      // The nested panel spans four cells, and "wrap para" leaves a paragraph gap before the next
      // section header.
      this.add(ntPanel, "span 4, wrap para");
      ComponentUtil.addSectionHeader(this, this.messages.getString("dialog.defaultsforLT"));
      this.showSystemTopics = new JCheckBox(this.messages.getString("cb.showsystemtopics"));
      this.add(this.showSystemTopics, "wrap");
      this.add(new JLabel(this.messages.getString("dialog.maskforlisttopic")));
      // Starts as "#" with 9 columns, the same text setDefaults restores; loadPref then replaces
      // it with the stored mask.
      this.topicMask = new JTextField("#", 9);
      this.add(this.topicMask, "right, wrap para");
      ComponentUtil.addSectionHeader(this, this.messages.getString("dialog.defaultsforOT"));
      this.convertOnGet = new JCheckBox(this.messages.getString("cb.convertonget"));
      this.add(this.convertOnGet, "wrap");
      this.add(new JLabel(this.messages.getString("dialog.maxmsgsizelabel") + " "));
      // Starts at 100000, the value setDefaults restores; loadPref then sets the stored size.
      this.maxMsgSize = new IntegerSpinner(Integer.valueOf(100000), 1, 104857600, 9);
      // 4 and 2 are the SwingConstants RIGHT and LEFT values, so the number sits at the trailing
      // edge in either reading direction.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         this.maxMsgSize.setHorizontalAlignment(4);
      } else {
         this.maxMsgSize.setHorizontalAlignment(2);
      }

      this.add(this.maxMsgSize, "right, wrap");
      this.add(new JLabel(this.messages.getString("dialog.context")));
      // Not editable, so a choice can only be one of the three context options.
      this.contextCombo = new JComboBox();
      this.contextCombo.setEditable(false);
      // MQ context values: 32 = default context, 16384 = no context, 2048 = set all context
      this.contextOptions = new ContextOption[]{
              new ContextOption(this.messages.getString("cb.context.default_context"), 32),
              new ContextOption(this.messages.getString("cb.context.no_context"), 16384),
              new ContextOption(this.messages.getString("cb.context.set_all_context"), 2048)};

      // Combo item i is contextOptions[i], so indexes 0, 1 and 2 stand for 32, 16384 and 2048. The
      // switches in saveIt and loadPref use the same order and must change with it.
      for(int i = 0; i < this.contextOptions.length; ++i) {
         this.contextCombo.addItem(this.contextOptions[i]);
      }

      this.contextCombo.setPreferredSize(new Dimension(120, 25));
      // The renderer label aligns LEFT for left-to-right locales and RIGHT otherwise.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         ((JLabel)this.contextCombo.getRenderer()).setHorizontalAlignment(2);
      } else {
         ((JLabel)this.contextCombo.getRenderer()).setHorizontalAlignment(4);
      }

      this.add(this.contextCombo, "right, wrap para");
      ComponentUtil.addSectionHeader(this, this.messages.getString("dialog.defaultsforBT"));
      // Holds the two backup-format radios, which saveIt stores as 'S' or 'V'.
      JPanel dfPanel = new JPanel(new MigLayout(layoutConstraints2, colConstraints, rowConstraints));
      dfPanel.setBorder(BorderFactory.createTitledBorder(" " + this.messages.getString("lbl.fileformat") + " "));
      this.backupToMqsdb = new JRadioButton(this.messages.getString("cb.backuptomqsdb"));
      this.backupToVeq = new JRadioButton(this.messages.getString("cb.backuptoveq"));
      this.backupToMqsdb.addActionListener(this);
      this.backupToVeq.addActionListener(this);
      // With both radios grouped, selecting one in loadPref or setDefaults clears the other.
      ButtonGroup dfGroup = new ButtonGroup();
      dfGroup.add(this.backupToMqsdb);
      dfGroup.add(this.backupToVeq);
      dfPanel.add(this.backupToMqsdb, "wrap");
      dfPanel.add(this.backupToVeq);
      // Selected after grouping, so the format is backupToMqsdb until loadPref runs.
      this.backupToMqsdb.setSelected(true);
      this.add(dfPanel, "span 4, wrap");
      // Holds the create-new and append radios, which saveIt stores as one boolean that is true
      // for create-new.
      JPanel fhPanel = new JPanel(new MigLayout(layoutConstraints2, colConstraints, rowConstraints));
      fhPanel.setBorder(BorderFactory.createTitledBorder(" " + this.messages.getString("lbl.filehandling") + " "));
      this.createNewFile = new JRadioButton(this.messages.getString("cb.createnewbackupfile"));
      this.appendToFile = new JRadioButton(this.messages.getString("cb.appendmessagestobackupfile"));
      this.createNewFile.setSelected(true);
      ButtonGroup fhGroup = new ButtonGroup();
      fhGroup.add(this.createNewFile);
      fhGroup.add(this.appendToFile);
      fhPanel.add(this.createNewFile, "wrap");
      fhPanel.add(this.appendToFile);
      this.add(fhPanel, "span 4, wrap para");
      ComponentUtil.addSectionHeader(this, this.messages.getString("dialog.defaultsforRT"));
      this.add(new JLabel(this.messages.getString("dialog.context")));
      // Filled from the same contextOptions array, so its index mapping matches contextCombo and
      // feeds the restore context.
      this.receiveContextCombo = new JComboBox();
      this.receiveContextCombo.setEditable(false);

      for(int i = 0; i < this.contextOptions.length; ++i) {
         this.receiveContextCombo.addItem(this.contextOptions[i]);
      }

      this.receiveContextCombo.setPreferredSize(new Dimension(120, 25));
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         ((JLabel)this.receiveContextCombo.getRenderer()).setHorizontalAlignment(2);
      } else {
         ((JLabel)this.receiveContextCombo.getRenderer()).setHorizontalAlignment(4);
      }

      this.add(this.receiveContextCombo, "right, wrap");
      // Pinned to the right edge for left-to-right locales and the left edge otherwise, with the
      // vertical anchor taken from buttonPos.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         this.add(new PrefButtonPanel(owner, this, this.messages, kl), "pos 1.0al " + buttonPos);
      } else {
         this.add(new PrefButtonPanel(owner, this, this.messages, kl), "pos 0.0al " + buttonPos);
      }

      // Runs after every control exists, because it sets all of them.
      this.loadPref();
      // The caller's key listener goes on the panel and on the controls down to contextCombo, so
      // it hears keys typed while any of them has focus.
      this.addKeyListener(kl);
      this.autoScroll.addKeyListener(kl);
      this.topOfTable.addKeyListener(kl);
      this.bottomOfTable.addKeyListener(kl);
      this.showSystemTopics.addKeyListener(kl);
      this.topicMask.addKeyListener(kl);
      this.convertOnGet.addKeyListener(kl);
      this.maxMsgSize.addKeyListener(kl);
      this.contextCombo.addKeyListener(kl);
      // Applied last so the orientation reaches the nested panels and the button panel too.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
         this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      } else {
         this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }

   }

   /**
    * Nothing on this panel is checked, so it always returns true.
    */
   public boolean validInput() {
      TraceLogger.trace("MQTopicPrefPanel", "validInput", "");
      return true;
   }

   /**
    * Copies each control to the store as it stands. The two context combos are turned back into
    * integers, and the format radios into a 'S' or 'V' character.
    */
   public void saveIt() {
      TraceLogger.trace("MQTopicPrefPanel", "saveIt", "");
      this.prefs.setAutoScroll(this.autoScroll.isSelected());
      this.prefs.setTopicNewAtTop(this.topOfTable.isSelected());
      this.prefs.setTopicMaxMsgSize((Integer)this.maxMsgSize.getValue());
      this.prefs.setTopicMask(this.topicMask.getText());
      this.prefs.setShowSystemTopics(this.showSystemTopics.isSelected());
      this.prefs.setConvertOnGet(this.convertOnGet.isSelected());
      // For example, index 1 stores 16384; with no selection the index is -1 and falls to the
      // default, 32.
      int mqContext = 32;
      switch (this.contextCombo.getSelectedIndex()) {
         case 0:
            mqContext = 32;
            break;
         case 1:
            mqContext = 16384;
            break;
         case 2:
            mqContext = 2048;
            break;
         default:
            mqContext = 32;
      }

      this.prefs.setOpenTopicContext(mqContext);
      // backupToMqsdb maps to 'S'; otherwise the grouped partner backupToVeq must be the selected
      // one, giving 'V'.
      if (this.backupToMqsdb.isSelected()) {
         this.prefs.setBackupFileFormat('S');
      } else {
         this.prefs.setBackupFileFormat('V');
      }

      this.prefs.setCreateNewBackupFile(this.createNewFile.isSelected());
      // Every path through the following switch assigns mqContext, so this reset only restates the
      // fallback of 32.
      mqContext = 32;
      switch (this.receiveContextCombo.getSelectedIndex()) {
         case 0:
            mqContext = 32;
            break;
         case 1:
            mqContext = 16384;
            break;
         case 2:
            mqContext = 2048;
            break;
         default:
            mqContext = 32;
      }

      this.prefs.setRestoreTopicContext(mqContext);
   }

   /**
    * Reverses saveIt. Any stored context or format value outside the known ones selects the first
    * choice.
    */
   private void loadPref() {
      TraceLogger.trace("MQTopicPrefPanel", "loadPref", "");
      if (this.prefs.isAutoScroll()) {
         this.autoScroll.setSelected(true);
      } else {
         this.autoScroll.setSelected(false);
      }

      // Selecting bottomOfTable clears topOfTable through their button group.
      if (this.prefs.isTopicNewAtTop()) {
         this.topOfTable.setSelected(true);
      } else {
         this.bottomOfTable.setSelected(true);
      }

      this.maxMsgSize.setValue(this.prefs.getTopicMaxMsgSize());
      this.topicMask.setText(this.prefs.getTopicMask());
      this.showSystemTopics.setSelected(this.prefs.isShowSystemTopics());
      this.convertOnGet.setSelected(this.prefs.isConvertOnGet());
      // For example, a stored 2048 selects index 2, while an unknown value such as 5 selects index
      // 0.
      switch (this.prefs.getOpenTopicContext()) {
         case 32:
            this.contextCombo.setSelectedIndex(0);
            break;
         case 2048:
            this.contextCombo.setSelectedIndex(2);
            break;
         case 16384:
            this.contextCombo.setSelectedIndex(1);
            break;
         default:
            this.contextCombo.setSelectedIndex(0);
      }

      // Any character other than 'S' or 'V' falls back to backupToMqsdb.
      switch (this.prefs.getBackupFileFormat()) {
         case 'S':
            this.backupToMqsdb.setSelected(true);
            break;
         case 'V':
            this.backupToVeq.setSelected(true);
            break;
         default:
            this.backupToMqsdb.setSelected(true);
      }

      // Selecting appendToFile clears createNewFile through their group.
      if (this.prefs.isCreateNewBackupFile()) {
         this.createNewFile.setSelected(true);
      } else {
         this.appendToFile.setSelected(true);
      }

      // The same value-to-index mapping as the open-topic context, applied to the restore combo.
      switch (this.prefs.getRestoreTopicContext()) {
         case 32:
            this.receiveContextCombo.setSelectedIndex(0);
            break;
         case 2048:
            this.receiveContextCombo.setSelectedIndex(2);
            break;
         case 16384:
            this.receiveContextCombo.setSelectedIndex(1);
            break;
         default:
            this.receiveContextCombo.setSelectedIndex(0);
      }

   }

   /**
    * Resets only the controls; the store keeps its values until saveIt. bottomOfTable, backupToVeq
    * and appendToFile are cleared through their button groups.
    */
   private void setDefaults() {
      TraceLogger.trace("MQTopicPrefPanel", "setDefaults", "");
      this.autoScroll.setSelected(true);
      this.topOfTable.setSelected(true);
      this.maxMsgSize.setValue(100000);
      this.topicMask.setText("#");
      this.showSystemTopics.setSelected(false);
      this.convertOnGet.setSelected(true);
      this.contextCombo.setSelectedIndex(0);
      this.backupToMqsdb.setSelected(true);
      this.createNewFile.setSelected(true);
      this.receiveContextCombo.setSelectedIndex(0);
   }

   /**
    * Events from autoScroll and the format radios also arrive here, but with any command other
    * than "Default" they are only logged.
    */
   public void actionPerformed(ActionEvent event) {
      String actionCmd = event.getActionCommand();
      TraceLogger.trace("MQTopicPrefPanel", "actionPerformed", "actionCmd=" + actionCmd);
      if (actionCmd.equals("Default")) {
         this.setDefaults();
      }

   }
}
