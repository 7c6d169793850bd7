/*
 * Describes the 172-byte dead-letter header as twelve fixed fields with no variable part. It has
 * no StrucLength field, so the base panel treats the bytes after the last field as the data and
 * decodes them in the CCSID that CodedCharSetId gives.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The dead-letter header MQDLH (172 bytes) and the data after it.
 */
public class DlhPanel extends MessagePanel
{
   private static final Field[] LAYOUT = {
      charField("StrucId", 4),
      intField("Version"),
      intField("Reason"),
      charField("DestQName", 48),
      charField("DestQMgrName", 48),
      intField("Encoding"),
      intField("CodedCharSetId"),
      charField("Format", 8),
      intField("PutApplType"),
      charField("PutApplName", 28),
      charField("PutDate", 8),
      charField("PutTime", 8)
   };

   public DlhPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, false);
   }
}
