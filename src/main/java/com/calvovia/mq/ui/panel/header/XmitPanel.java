/*
 * Describes the transmission queue header for MessagePanel as one flat field list. The header's
 * own four fields come first, then the fields of the version 1 message descriptor it carries, in
 * their layout order.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The transmission queue header MQXQH: remote queue and queue manager and the original message's
 * MQMD (version 1), 428 bytes, then the original data.
 */
public class XmitPanel extends MessagePanel
{
   /**
    * The header part takes 4+4+48+48 = 104 bytes and the descriptor part 324, giving the 428. The
    * descriptor's StrucId and Version carry an "MD " prefix, so no two labels in the list are
    * equal.
    */
   private static final Field[] LAYOUT = {
      charField("StrucId", 4),
      intField("Version"),
      charField("RemoteQName", 48),
      charField("RemoteQMgrName", 48),
      charField("MD StrucId", 4),
      intField("MD Version"),
      intField("Report"),
      intField("MsgType"),
      intField("Expiry"),
      intField("Feedback"),
      intField("Encoding"),
      intField("CodedCharSetId"),
      charField("Format", 8),
      intField("Priority"),
      intField("Persistence"),
      byteField("MsgId", 24),
      byteField("CorrelId", 24),
      intField("BackoutCount"),
      charField("ReplyToQ", 48),
      charField("ReplyToQMgr", 48),
      charField("UserIdentifier", 12),
      byteField("AccountingToken", 32),
      charField("ApplIdentityData", 32),
      intField("PutApplType"),
      charField("PutApplName", 28),
      charField("PutDate", 8),
      charField("PutTime", 8),
      charField("ApplOriginData", 4)
   };

   public XmitPanel(boolean readOnly, Class contextClass, Object qmgrInfo, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, false);
   }
}
