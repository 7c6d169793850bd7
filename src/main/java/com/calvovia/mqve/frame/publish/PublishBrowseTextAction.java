/*
 * Takes the file chosen for the message text in the publish frame. It saves the browser's current
 * directory to window settings, copies the selected file's path into the text file field without
 * any extension check, and releases the browser.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;

class PublishBrowseTextAction extends AbstractAction
{
   final PublishServerFrame  frame;

   PublishBrowseTextAction(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      TraceLogger.log("PublishServerFrame", "BrowseText_FC:actionPerformed", "");
      WindowSettings windowSettings = new WindowSettings(frame.frame_class);
      windowSettings.saveLastDirectory(frame.fileBrowser.getCurrentDirectory().toString());
      frame.textFilePath.setText(frame.fileBrowser.getSelectedFile().toString());
      frame.fileBrowser = null;
   }
}
