/*
 * Accepts a file picked for the message text: it saves the chooser's current directory to window
 * settings, puts the selected file in the text file field and releases the chooser, with no
 * extension check.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;

class SimBrowseTextAction extends AbstractAction
{
   final SimClientFrame  frame;
   SimBrowseTextAction(SimClientFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      TraceLogger.log("SIMClientFrame", "BrowseText_FC:actionPerformed", "");
      
      WindowSettings ws = new WindowSettings(frame.queueClass);
      
      ws.saveLastDirectory(frame.fileChooser.getCurrentDirectory().toString());
      
      // toString gives the File's path as the chooser built it, not the getAbsolutePath form the
      // backup action uses.
      frame.textFileField.setText(frame.fileChooser.getSelectedFile().toString());
      
      frame.fileChooser = null;
   }
}
