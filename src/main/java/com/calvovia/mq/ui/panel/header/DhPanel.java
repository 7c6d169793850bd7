package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The distribution header MQDH (48 fixed bytes); its object and put-message records are shown in hex.
 */
public class DhPanel extends MessagePanel
{
   private static final Field[] LAYOUT = chainedLayout(
      intField("PutMsgRecFields"),
      intField("RecsPresent"),
      intField("ObjectRecOffset"),
      intField("PutMsgRecOffset"));

   public DhPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources, boolean embedded)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, true);
   }
}
