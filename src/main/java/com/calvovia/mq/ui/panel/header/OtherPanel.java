package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The data of a message whose format the editor does not know, shown as text.
 */
public class OtherPanel extends RawDataPanel
{
   public OtherPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(readOnly, contextClass, dialog, resources);
   }
}
