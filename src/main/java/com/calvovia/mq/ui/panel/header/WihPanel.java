/*
 * Describes the work information header for MessagePanel, building its field list with
 * chainedLayout from the header's own fields.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The work information header MQWIH (120 bytes) and the data after it.
 */
public class WihPanel extends MessagePanel
{
   /**
    * The four fields listed here take 88 bytes (32+8+16+32) of the header's 120; the other 32
    * bytes are not among them.
    */
   private static final Field[] LAYOUT = chainedLayout(
      charField("ServiceName", 32),
      charField("ServiceStep", 8),
      byteField("MsgToken", 16),
      charField("Reserved", 32));

   public WihPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources, boolean embedded)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, false);
   }
}
