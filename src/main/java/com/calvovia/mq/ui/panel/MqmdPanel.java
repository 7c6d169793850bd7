/*
 * Edits a message descriptor as one text field per descriptor field, plus a label for the put date
 * and time. load copies a MessageDescriptor into the fields, and getDescriptor builds a new one
 * from the field text; both index the fields in the order of NAMES. Typing in a field calls the
 * dialog's enableSaveQ unless the panel is read-only or a load is in progress.
 */
package com.calvovia.mq.ui.panel;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.messageedit.MessageEditDialog;
import com.calvovia.mq.ui.panel.header.MessagePanel;
import com.ibm.mq.MQMessage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The message descriptor of the edited message, one field a row. Ids and the accounting token are
 * shown in hex; the put date and time are only shown.
 */
public class MqmdPanel extends JPanel implements DocumentListener
{
   /**
    * Row labels. An index here is also the index into boxes, into the values array of load and
    * into the positions getDescriptor reads, so adding or moving a name means changing all three.
    */
   private static final String[] NAMES = {
      "Report", "MsgType", "Expiry", "Feedback", "Encoding", "CodedCharSetId", "Format", "Priority",
      "Persistence", "MsgId", "CorrelId", "BackoutCount", "ReplyToQ", "ReplyToQMgr", "UserIdentifier",
      "AccountingToken", "ApplIdentityData", "PutApplType", "PutApplName", "ApplOriginData", "GroupId",
      "MsgSeqNumber", "Offset", "MsgFlags", "OriginalLength"
   };

   private final boolean readOnly;
   private final MessageEditDialog dialog;
   private final JTextField[] boxes = new JTextField[NAMES.length];
   private final JLabel putDateTime = new JLabel();
   /**
    * Put date and time from the last load, passed unchanged into getDescriptor because no field
    * edits it; it is null until a load.
    */
   private GregorianCalendar putCalendar = null;
   /**
    * True while load fills the fields, so that the document events this causes do not offer
    * saving.
    */
   private boolean loading = false;

   public MqmdPanel(boolean readOnly, boolean queue, ResourceBundle resources, MessageEditDialog dialog, Class contextClass)
   {
      super(new BorderLayout());
      this.readOnly = readOnly;
      this.dialog = dialog;
      JPanel form = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(2, 4, 2, 4);
      gbc.anchor = GridBagConstraints.WEST;
      // One extra pass, with i equal to NAMES.length, adds the PutDateTime label and value and
      // then stops, so boxes keeps exactly one field per name.
      for (int i = 0; i <= NAMES.length; i++)
      {
         gbc.gridy = i;
         gbc.gridx = 0;
         gbc.weightx = 0;
         gbc.fill = GridBagConstraints.NONE;
         form.add(new JLabel(i < NAMES.length ? NAMES[i] : "PutDateTime"), gbc);
         gbc.gridx = 1;
         gbc.weightx = 1;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         if (i == NAMES.length)
         {
            form.add(putDateTime, gbc);
            break;
         }
         boxes[i] = new JTextField(48);
         // Read-only fields stay wired to the listener as well; changed() ignores their events by
         // checking readOnly.
         boxes[i].setEditable(!readOnly);
         boxes[i].getDocument().addDocumentListener(this);
         form.add(boxes[i], gbc);
      }
      add(new JScrollPane(form), BorderLayout.CENTER);
   }

   /**
    * Show the descriptor. The queue manager information is not needed to show it.
    */
   public void load(MessageDescriptor md, Object qmgrInfo)
   {
      loading = true;
      Object[] values = {
         md.getReport(), md.getMessageType(), md.getExpiry(), md.getFeedback(), md.getEncoding(),
         md.getCharacterSet(), md.getFormat(), md.getPriority(), md.getPersistence(),
         MessagePanel.toHex(md.getMessageId()), MessagePanel.toHex(md.getCorrelationId()), md.getBackoutCount(),
         md.getReplyToQueueName(), md.getReplyToQueueManagerName(), md.getUserId(),
         MessagePanel.toHex(md.getAccountingToken()), md.getApplicationIdData(), md.getPutApplicationType(),
         md.getPutApplicationName(), md.getApplicationOriginData(), MessagePanel.toHex(md.getGroupId()),
         md.getMessageSequenceNumber(), md.getOffset(), md.getMessageFlags(), md.getOriginalLength()
      };
      for (int i = 0; i < boxes.length; i++)
         boxes[i].setText(values[i] == null ? "" : String.valueOf(values[i]).trim());
      putCalendar = md.getPutDateTime();
      putDateTime.setText(putCalendar == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(putCalendar.getTime()));
      loading = false;
   }

   /**
    * The descriptor as now edited.
    */
   public MessageDescriptor getDescriptor()
   {
      MQMessage md = new MQMessage();
      md.report = intAt(0);
      md.messageType = intAt(1);
      md.expiry = intAt(2);
      md.feedback = intAt(3);
      md.encoding = intAt(4);
      md.characterSet = intAt(5);
      // The format is trimmed, then padded with blanks or cut to exactly eight characters; for
      // example, "MQSTR" becomes "MQSTR" followed by three blanks.
      md.format = pad(boxes[6].getText(), 8);
      md.priority = intAt(7);
      md.persistence = intAt(8);
      // Ids are cut or zero-filled to 24 bytes, so a short hex entry still gives a full-length id;
      // the accounting token below uses 32 bytes.
      md.messageId = Arrays.copyOf(MessagePanel.fromHex(boxes[9].getText()), 24);
      md.correlationId = Arrays.copyOf(MessagePanel.fromHex(boxes[10].getText()), 24);
      md.backoutCount = intAt(11);
      md.replyToQueueName = boxes[12].getText().trim();
      md.replyToQueueManagerName = boxes[13].getText().trim();
      md.userId = boxes[14].getText().trim();
      md.accountingToken = Arrays.copyOf(MessagePanel.fromHex(boxes[15].getText()), 32);
      md.applicationIdData = boxes[16].getText().trim();
      md.putApplicationType = intAt(17);
      md.putApplicationName = boxes[18].getText().trim();
      md.applicationOriginData = boxes[19].getText().trim();
      md.groupId = Arrays.copyOf(MessagePanel.fromHex(boxes[20].getText()), 24);
      md.messageSequenceNumber = intAt(21);
      md.offset = intAt(22);
      md.messageFlags = intAt(23);
      md.originalLength = intAt(24);
      md.putDateTime = putCalendar;
      return new MessageDescriptor(md);
   }

   private int intAt(int i)
   {
      try
      {
         // Text that is not a whole number, including empty text, gives 0 instead of an error.
         return Integer.parseInt(boxes[i].getText().trim());
      }
      catch (NumberFormatException e)
      {
         return 0;
      }
   }

   private static String pad(String s, int length)
   {
      StringBuilder sb = new StringBuilder(s.trim());
      while (sb.length() < length)
         sb.append(' ');
      return sb.substring(0, length);
   }

   @Override
   public void insertUpdate(DocumentEvent e)
   {
      changed();
   }

   @Override
   public void removeUpdate(DocumentEvent e)
   {
      changed();
   }

   /**
    * Attribute changes carry no text change, so they do not offer saving.
    */
   @Override
   public void changedUpdate(DocumentEvent e)
   {
   }

   private void changed()
   {
      if (!loading && !readOnly && (dialog != null))
         dialog.enableSaveQ();
   }
}
