/*
 * Lays out the message descriptor extension as the common chained fields plus GroupId in hex and
 * four integers: sequence number, offset, flags and original length. It has no variable-part area.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The message descriptor extension MQMDE (72 bytes) and the data after it.
 */
public class MdePanel extends MessagePanel
{
   private static final Field[] LAYOUT = chainedLayout(
      byteField("GroupId", 24),
      intField("MsgSeqNumber"),
      intField("Offset"),
      intField("MsgFlags"),
      intField("OriginalLength"));

   public MdePanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources, boolean embedded)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, false);
   }
}
