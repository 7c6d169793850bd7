/*
 * Shows a message's properties in an editable two-column table and gives them back as an ordered
 * map. load fills the rows from the message, and the + and - buttons add an empty row or drop the
 * selected one. getProperties reads the table, including any cell still being edited. Each button
 * press tells the dialog to offer saving.
 */
package com.calvovia.mq.ui.panel;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.messageedit.MessageEditDialog;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The named properties of the edited message as a name/value table. Rows can be added and removed
 * unless the editor is read-only.
 */
public class NamedPropPanel extends JPanel implements ActionListener
{
   private final String logTag = "NamedPropPanel";
   private final MessageEditDialog dialog;
   private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Value"}, 0);
   private final JTable table = new JTable(model);

   public NamedPropPanel(MessageEditDialog dialog, ResourceBundle resources)
   {
      super(new BorderLayout());
      this.dialog = dialog;
      add(new JScrollPane(table), BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JButton add = new JButton("+");
      add.setActionCommand("AddProperty");
      add.addActionListener(this);
      JButton remove = new JButton("-");
      remove.setActionCommand("RemoveProperty");
      remove.addActionListener(this);
      buttons.add(add);
      buttons.add(remove);
      add(buttons, BorderLayout.SOUTH);
   }

   /**
    * Show the properties of the message.
    */
   public void load(MQMessage message)
   {
      // Old rows are cleared first; if reading fails part way, the rows read before the failure
      // stay in the table.
      model.setRowCount(0);
      try
      {
         // The "%" pattern asks for every property name.
         Enumeration names = message.getPropertyNames("%");
         while (names.hasMoreElements())
         {
            String name = (String)names.nextElement();
            model.addRow(new Object[] {name, message.getObjectProperty(name)});
         }
      }
      catch (MQException e)
      {
         TraceLogger.log(logTag, "load", "Error: " + e.getMessage());
      }
   }

   /**
    * The properties in table order, by name; rows without a name are left out.
    */
   public LinkedHashMap getProperties()
   {
      // Ends any edit in progress so that a value still being typed reaches the table model before
      // it is read.
      if (table.isEditing())
         table.getCellEditor().stopCellEditing();
      LinkedHashMap properties = new LinkedHashMap();
      for (int i = 0; i < model.getRowCount(); i++)
      {
         Object name = model.getValueAt(i, 0);
         // Names are trimmed. If two rows share a name, the later value wins, but the key keeps
         // the position of its first row, as LinkedHashMap does.
         if ((name != null) && !"".equals(name.toString().trim()))
            properties.put(name.toString().trim(), model.getValueAt(i, 1));
      }
      return properties;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      if ("AddProperty".equals(e.getActionCommand()))
         model.addRow(new Object[] {"", ""});
      else if ("RemoveProperty".equals(e.getActionCommand()) && (table.getSelectedRow() >= 0))
         model.removeRow(table.getSelectedRow());
      // Runs for either command, so pressing - with no row selected still offers saving.
      if (dialog != null)
         dialog.enableSaveQ();
   }
}
