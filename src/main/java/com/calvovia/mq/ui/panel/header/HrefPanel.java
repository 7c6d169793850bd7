/*
 * Lays out the reference message header as the common chained fields plus its own environment,
 * name and logical-data fields. Any bytes that StrucLength claims beyond the fixed fields go to
 * the hex variable-part area, and getBytes rewrites StrucLength as the fixed length plus those
 * bytes.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The reference message header MQRMH (108 fixed bytes); the variable part is shown in hex.
 */
public class HrefPanel extends MessagePanel
{
   private static final Field[] LAYOUT = chainedLayout(
      charField("ObjectType", 8),
      byteField("ObjectInstanceId", 24),
      intField("SrcEnvLength"),
      intField("SrcEnvOffset"),
      intField("SrcNameLength"),
      intField("SrcNameOffset"),
      intField("DestEnvLength"),
      intField("DestEnvOffset"),
      intField("DestNameLength"),
      intField("DestNameOffset"),
      intField("DataLogicalLength"),
      intField("DataLogicalOffset"),
      intField("DataLogicalOffset2"));

   public HrefPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources, boolean embedded)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, true);
   }
}
