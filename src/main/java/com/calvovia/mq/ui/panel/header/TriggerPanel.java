/*
 * Describes the trigger message as one ordered list of character and integer fields and passes
 * that list to MessagePanel, which the panel is built from.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The trigger message MQTM (684 bytes).
 */
public class TriggerPanel extends MessagePanel
{
   /**
    * The widths add up to the 684 bytes: 4+4+48+48+64+4+256+128+128, with each intField taking 4
    * bytes.
    */
   private static final Field[] LAYOUT = {
      charField("StrucId", 4),
      intField("Version"),
      charField("QName", 48),
      charField("ProcessName", 48),
      charField("TriggerData", 64),
      intField("ApplType"),
      charField("ApplId", 256),
      charField("EnvData", 128),
      charField("UserData", 128)
   };

   public TriggerPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources, boolean embedded)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, false);
   }
}
