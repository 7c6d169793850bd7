package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * A SMQBAD header: the common chained-header prefix, the rest of its length in hex, and the data after it.
 */
public class SmqbadPanel extends MessagePanel
{
   private static final Field[] LAYOUT = {
      charField("StrucId", 4),
      intField("Version"),
      intField("StrucLength"),
      intField("Encoding"),
      intField("CodedCharSetId"),
      charField("Format", 8)
   };

   public SmqbadPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, true);
   }
}
