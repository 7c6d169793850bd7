/*
 * Describes the CICS bridge header for the shared header panel code as one static list of named
 * integer, byte and character fields, in header order with their widths, and passes that list to
 * the MessagePanel constructor.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The CICS bridge header MQCIH (version 2, 180 bytes) and the data after it.
 */
public class CihPanel extends MessagePanel
{
   /**
    * Fields are listed in header order. The number given with each byte or character field is its
    * width, such as 8 for Facility and 4 for Function.
    */
   private static final Field[] LAYOUT = chainedLayout(
      intField("ReturnCode"),
      intField("CompCode"),
      intField("Reason"),
      intField("UOWControl"),
      intField("GetWaitInterval"),
      intField("LinkType"),
      intField("OutputDataLength"),
      intField("FacilityKeepTime"),
      intField("ADSDescriptor"),
      intField("ConversationalTask"),
      intField("TaskEndStatus"),
      byteField("Facility", 8),
      charField("Function", 4),
      charField("AbendCode", 4),
      charField("Authenticator", 8),
      charField("Reserved1", 8),
      charField("ReplyToFormat", 8),
      charField("RemoteSysId", 4),
      charField("RemoteTransId", 4),
      charField("TransactionId", 4),
      charField("FacilityLike", 4),
      charField("AttentionId", 4),
      charField("StartCode", 4),
      charField("CancelCode", 4),
      charField("NextTransactionId", 4),
      charField("Reserved2", 8),
      charField("Reserved3", 8),
      intField("CursorPosition"),
      intField("ErrorOffset"),
      intField("InputItem"),
      intField("Reserved4"));

   /**
    * Every instance shares the one static LAYOUT.
    */
   public CihPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources, boolean embedded)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, false);
   }
}
