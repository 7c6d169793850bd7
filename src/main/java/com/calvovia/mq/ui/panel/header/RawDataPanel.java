package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The message body without a header, as text in the message's CCSID.
 */
public class RawDataPanel extends MessagePanel
{
   public RawDataPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(readOnly, contextClass, dialog, resources, new Field[0], false);
   }

   /**
    * The viewer holding the text; it hands out the text component.
    */
   public MessagePanel getViewer()
   {
      return this;
   }
}
