/*
 * Builds the row of view toggles and swaps the current dock's content when one of them is chosen.
 * The constructor adds each toggle to the dialog's shared button group and to the bar, with the
 * raw view selected first. Each toggle's ViewAction calls showView. showView builds a new viewer
 * from the current panel's text or bytes, records it and the view kind on the dialog, replaces the
 * dock content and passes an index to handleButtonsAndMenuItems.
 */
package com.calvovia.mq.messageedit;

import bibliothek.gui.dock.common.intern.DefaultCDockable;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.viewer.hex.HexViewer;
import com.calvovia.common.util.viewer.text.CsvView;
import com.calvovia.common.util.viewer.text.JsonView;
import com.calvovia.common.util.viewer.text.XmlView;
import com.calvovia.mq.ui.panel.header.MessagePanel;
import com.calvovia.mq.ui.panel.header.RawDataPanel;
import com.l2fprod.common.swing.JButtonBar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The editor's view selector: one toggle a view of the message body (the panel itself, XML, JSON,
 * CSV or hex). Choosing a view puts it in the body dock in place of the panel.
 */
class ViewSelectorPanel extends JPanel
{
   private final String logTag = "ViewSelectorPanel";
   final MessageEditDialog dialog;

   ViewSelectorPanel(MessageEditDialog dialog, JButtonBar buttonBar)
   {
      super(new BorderLayout());
      this.dialog = dialog;
      // The order of these calls is the order of the buttons in the bar. setSelected does not fire
      // the action, so no view is built here.
      addView(buttonBar, "popup.messagedata", "Raw", true);
      addView(buttonBar, "tp.tabs.xmlviewer", "XMLViewer", false);
      addView(buttonBar, "tp.tabs.jsonviewer", "JSONViewer", false);
      addView(buttonBar, "tp.tabs.csvviewer", "CSVViewer", false);
      addView(buttonBar, "tp.tabs.hexdata", "HEXEDIT", false);
      add(buttonBar, BorderLayout.CENTER);
   }

   private void addView(JButtonBar buttonBar, String key, String command, boolean selected)
   {
      ViewAction action = new ViewAction(this, dialog.resources.getString(key), command);
      JToggleButton button = new JToggleButton(action);
      // Setting the command explicitly keeps it at the fixed key that showView branches on,
      // instead of the translated label.
      button.setActionCommand(command);
      button.setSelected(selected);
      // This back-reference lets showView record which toggle belongs to the XML or JSON view.
      action.button = button;
      dialog.buttonGroup.add(button);
      buttonBar.add(button);
   }

   /**
    * Show the chosen view of the current body panel.
    */
   void showView(ViewAction action, String command)
   {
      TraceLogger.log(logTag, "showView", command);
      MessagePanel panel = dialog.currentPanel;
      // Without both a panel and a dock, nothing changes, including viewerType.
      if ((panel == null) || (dialog.currentDock == null))
      {
         return;
      }
      dialog.viewerType = command;
      JComponent view = panel;
      // The raw view keeps the panel itself, with index 1 for a RawDataPanel and 2 for any other
      // panel.
      int index = (panel instanceof RawDataPanel) ? 1 : 2;
      // Only the XML and JSON toggles are remembered as the format toggle; choosing CSV or hex
      // leaves the last one recorded.
      if ("XMLViewer".equals(command) || "JSONViewer".equals(command))
      {
         dialog.formatToggle = action.button;
         dialog.formatAction = action;
         dialog.formatCommand = command;
      }
      if ("XMLViewer".equals(command))
      {
         dialog.xmlView = new XmlView(panel.getText());
         view = dialog.xmlView;
         index = 300;
      }
      else if ("JSONViewer".equals(command))
      {
         dialog.jsonView = new JsonView(panel.getText());
         dialog.jsonTree = dialog.jsonView.getTree();
         view = dialog.jsonView;
         // The JSON index depends on whether a tree was built: 200 with a tree, and 700, the same
         // as hex, without one.
         index = (dialog.jsonTree != null) ? 200 : 700;
      }
      else if ("CSVViewer".equals(command))
      {
         // Both first-row options are read from the menu items at the moment the view is built.
         dialog.csvView = new CsvView(panel.getText(), dialog.firstRowItem.isSelected(), dialog.removeFirstRowItem.isSelected());
         view = dialog.csvView;
         index = 400;
      }
      else if ("HEXEDIT".equals(command))
      {
         // The hex viewer works on the panel's bytes in the message's encoding and CCSID, and
         // allows editing unless the editor is read-only.
         dialog.hexViewer = new HexViewer(panel.getBytes(dialog.message.encoding, dialog.message.characterSet),
                                          MessagePanel.charsetFor(dialog.message.characterSet, 1208), !dialog.readOnly);
         view = dialog.hexViewer;
         index = 700;
      }
      // The cast requires the current dock to be a DefaultCDockable. The content is replaced
      // completely, so revalidate and repaint are needed to lay out and draw the new component.
      Container content = ((DefaultCDockable)dialog.currentDock).getContentPane();
      content.removeAll();
      content.add(view);
      content.revalidate();
      content.repaint();
      dialog.handleButtonsAndMenuItems(index);
      // Both CSV first-row items are enabled only for the CSV view and are disabled after any
      // other choice.
      dialog.firstRowItem.setEnabled(index == 400);
      dialog.removeFirstRowItem.setEnabled(index == 400);
   }

   /**
    * The action of one view toggle.
    */
   static class ViewAction extends AbstractAction
   {
      final ViewSelectorPanel selector;
      final String command;
      JToggleButton button;

      ViewAction(ViewSelectorPanel selector, String name, String command)
      {
         super(name);
         this.selector = selector;
         this.command = command;
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         // The action passes itself so showView can reach its toggle button.
         selector.showView(this, command);
      }
   }
}
