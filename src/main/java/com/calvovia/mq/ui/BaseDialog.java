package com.calvovia.mq.ui;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.ibm.mq.MQMessage;

import java.awt.Frame;
import java.io.IOException;

import javax.swing.JDialog;

/**
 * Base of the message editor: a dialog that lays out one message in its docks and hands the
 * edited message back to its caller. The subclass supplies the docks, the topic status and the
 * rebuilt message.
 */
public class BaseDialog extends JDialog
{
   private final String logTag = "BaseDialog";

   public BaseDialog(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);
   }

   /**
    * Lay out the message; called once the message and its queue or topic are set.
    */
   public void addDocksToCWArea()
   {
   }

   /**
    * Lay out the message given to a queue view's editor.
    */
   public void loadMessage()
   {
      addDocksToCWArea();
   }

   /**
    * Lay out the message given to a topic view's editor.
    */
   public void initialize()
   {
      addDocksToCWArea();
   }

   public void setOTA(QueueStatusEvent status)
   {
   }

   /**
    * The topic the message is republished to.
    */
   public void setStatusEvent(QueueStatusEvent status)
   {
      setOTA(status);
   }

   /**
    * Called when the content changes, to offer saving.
    */
   public void enableSaveQ()
   {
   }

   public MQMessage getMQMessage()
   {
      return null;
   }

   /**
    * The data of the edited message as text, in the message's CCSID.
    */
   public String getMessageText()
   {
      MQMessage message = getMQMessage();
      if (message == null)
      {
         return "";
      }
      try
      {
         message.seek(0);
         return message.readStringOfByteLength(message.getDataLength());
      }
      catch (IOException e)
      {
         TraceLogger.log(logTag, "getMessageText", "Error: " + e.getMessage());
         return "";
      }
   }
}
