/*
 * Lays out the IMS bridge header as the common chained fields followed by its own four
 * eight-character names, a 16-byte TranInstanceId shown in hex, and four one-character fields; it
 * has no variable-part area.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The IMS bridge header MQIIH (84 bytes) and the data after it.
 */
public class IihPanel extends MessagePanel
{
   private static final Field[] LAYOUT = chainedLayout(
      charField("LTermOverride", 8),
      charField("MFSMapName", 8),
      charField("ReplyToFormat", 8),
      charField("Authenticator", 8),
      byteField("TranInstanceId", 16),
      charField("TranState", 1),
      charField("CommitMode", 1),
      charField("SecurityScope", 1),
      charField("Reserved", 1));

   public IihPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources, boolean embedded)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, false);
   }
}
