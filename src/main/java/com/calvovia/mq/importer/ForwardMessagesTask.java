/*
 * Publishes a caller-supplied list of MQ messages to a topic and reports progress in a dialog. The
 * constructor builds the topic settings (topic string, connection settings from the context, mask
 * settings derived from the message class) and starts a progress dialog sized to the message
 * count. run() connects through the inherited handler, opens the topic for publication, puts each
 * message, closes the topic and disconnects. An optional callback set before run() is fired after
 * the dialog closes, on both the connected and the not-connected path, and a failed put is
 * reported without stopping the remaining messages.
 */
package com.calvovia.mq.importer;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class ForwardMessagesTask extends MQHandler
{
	private final String LOGTAG = "MQForwardMessages_T";
	
	private ProgressDialog progressDialog;
	
	private QueueStatusEvent topicSettings;	
	/**
	 * Used only to look up the mask preferences in the constructor.
	 */
	private Class			 messageClass;
	/**
	 * Raw list whose elements run() casts to MQMessage, so every element must be an MQMessage.
	 */
	private ArrayList		 messages;
	/**
	 * Stays null unless setCallbackListener is called before run(); when null, completion is not
	 * signalled to anyone.
	 */
	private ActionListener   callbackListener = null;
	
	/*-----------------------------------------------------------*/
	/** 
	 *  Constructor. 
	 */
	public ForwardMessagesTask(AppContext appContext, String topicString, ArrayList messages, Class messageClass, ResourceBundle messageBundle, JFrame frame)
	{
		super(appContext, messageBundle);
		
		this.messages = messages;
		this.messageClass = messageClass;
		this.parentWindow = frame;
		
		TraceLogger.trace(LOGTAG, "<init>", "");

		topicSettings = new QueueStatusEvent();
		topicSettings.setTopicString(topicString);
		topicSettings.setConnectionSettings(appContext.connectionSettings);
		
		MaskPreferences maskPreferences = new MaskPreferences(messageClass);
		topicSettings.setMaskSettings(maskPreferences.getMaskSettings());
		
		// The dialog total is messages.size(), so the list must be non-null here; the bar is
		// advanced once per successful put in run().
		progressDialog = new ProgressDialog(parentWindow,
											this.messageBundle.getString("dialog.forwardingmessagestitle"),
											messages.size());
		// The dialog is already running when the constructor returns, before run() has been
		// called.
		progressDialog.start();		
	} // -- ctor --

	/*-----------------------------------------------------------*/
	/** 
	 *  Set the callback listener. 
	 */
	public void setCallbackListener(ActionListener listener)
	{
		TraceLogger.trace(LOGTAG, "setCallBackListener", "");

		callbackListener = listener;
	}

	/*-----------------------------------------------------------*/
	/*  
	 *  Main method. Entry point for the thread. 
	 */	
	public void run()
	{
		TraceLogger.trace(LOGTAG, "run", "");
		
		MQTopic      topicObj = null;
		String       openOptionsAsString = null;
		// The MQOO constants are distinct bit flags, so adding each one once gives the same value
		// as OR-ing them.
		int          openOption = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;

		// Mirrors openOption as text for the trace line only and must be kept in step with the
		// flags by hand.
		openOptionsAsString = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING";
		// The extra flag is added only when the settings' open options equal MQOO_SET_ALL_CONTEXT
		// exactly; a combined value would not match.
		if (topicSettings.getOpenOptions() == MQConstants.MQOO_SET_ALL_CONTEXT)
		{
			openOption += MQConstants.MQOO_SET_ALL_CONTEXT;
			openOptionsAsString += " + MQOO_SET_ALL_CONTEXT";
		}

		MQPutMessageOptions pmo = new MQPutMessageOptions();
		
		pmo.options = MQConstants.MQPMO_FAIL_IF_QUIESCING;
		
		// Putting with MQPMO_SET_ALL_CONTEXT requires the topic to have been opened with
		// MQOO_SET_ALL_CONTEXT, so this test matches the one used for openOption.
		if (topicSettings.getOpenOptions() == MQConstants.MQOO_SET_ALL_CONTEXT)
		{
			pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
		}
		else
		{
			if (topicSettings.getOpenOptions() == MQConstants.MQPMO_NO_CONTEXT)
			{
				pmo.options += MQConstants.MQPMO_NO_CONTEXT;
			}
		}
		
		// The count is taken once, so the loop covers exactly the messages present when run()
		// starts.
		int messagesSize = messages.size();
		try
		{
			// Connect to selected queue manager
			if (connect() == true)
			{
				String topicString = null;
				String topicObject = null;

				// An empty topic string or topic object name is turned into null, so accessTopic
				// receives null rather than "" for an unset value.
				if ((topicSettings.getTopicString() != null) && (!"".equals(topicSettings.getTopicString())))
				{
					topicString = topicSettings.getTopicString();
				}
				if ((topicSettings.getTopicObject() != null) && (!"".equals(topicSettings.getTopicObject())))
				{
					topicObject = topicSettings.getTopicObject();
				}
				TraceLogger.trace(LOGTAG, "run", "topicString='" + topicString + "' : topicObject='" + topicObject + "' : options=MQTOPIC_OPEN_AS_PUBLICATION" + " : openOutputOptions=" + openOptionsAsString);

				// Open the topic for publication
				topicObj = queueManager.accessTopic(topicString, topicObject, CMQC.MQTOPIC_OPEN_AS_PUBLICATION, openOption);

				for(int i = 0; i < messagesSize; i++)
				{
					MQMessage message = (MQMessage) messages.get(i);

					try
					{
						// Rewinds the message's data cursor to offset 0; seek can throw an
						// IOException, which is handled below.
						message.seek(0);					
						
						// The MQMessage object in the caller's list is modified in place, so after
						// the put it carries the newly generated id.
						message.messageId = CMQC.MQMI_NONE; //generate a new MsgId
						
						topicObj.put(message, pmo);
						
						// Advanced only after a successful put, so when puts fail the bar stops
						// short of the total.
						progressDialog.increment();
					}
					catch (IOException ioe)
					{
						TraceLogger.trace(LOGTAG, "run", "IOException: " + ioe.getMessage());
						// Reports the failure for this message only; the loop then goes on with
						// the next one.
						new MessageDialog(parentWindow,
								          "IOException: " + ioe.getMessage(),
										  messageBundle.getString("popup.error"), 0, null);
					}
					catch (MQException mqex)
					{
						TraceLogger.trace(LOGTAG, "run", "Error: " + mqex.getMessage());
						TraceLogger.trace(LOGTAG, "run", "getCause()=" + mqex.getCause());
					
						final StringBuilder sb = new StringBuilder();
						sb.append(messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n");
						sb.append(messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n");
						// Appends the symbolic MQRC_ name matching the numeric reason code.
						sb.append(MQConstants.lookup(mqex.reasonCode, "MQRC_.*"));
						new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), 0, null);
					}					
				} // for each message
			} // if connect == true
			else
			{
				progressDialog.close();
				if (callbackListener != null)
				{
					callbackListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "MQForwardMessages"));
				}
				return;
			}
		}
		catch (MQException mqex)
		{
			TraceLogger.trace(LOGTAG, "run", "Error: " + mqex.getMessage());
			TraceLogger.trace(LOGTAG, "run", "getCause()=" + mqex.getCause());
		
			final StringBuilder sb = new StringBuilder();
			sb.append(messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n");
			sb.append(messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n");
			sb.append(MQConstants.lookup(mqex.reasonCode, "MQRC_.*"));
			new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), 0, null);
		}
		finally
		{
			try
			{
				// Close and disconnect each have their own try, so a failing close still lets the
				// disconnect run.
				if (topicObj != null)
				{
					topicObj.close();
				}
			}
			catch (MQException mqex)
			{
				TraceLogger.trace(LOGTAG, "run", "Error: " + mqex.getMessage());
				TraceLogger.trace(LOGTAG, "run", "getCause()=" + mqex.getCause());

				final StringBuilder sb = new StringBuilder();
				sb.append(messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n");
				sb.append(messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n");
				sb.append(MQConstants.lookup(mqex.reasonCode, "MQRC_.*"));
				new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), 0, null);
			}
			// Disconnect from the queue manager
			try
			{
				if (queueManager !=  null)
				{
					queueManager.disconnect();
				}
			}
			catch (MQException mqex)
			{
				TraceLogger.trace(LOGTAG, "run", "Error: " + mqex.getMessage());
				TraceLogger.trace(LOGTAG, "run", "getCause()=" + mqex.getCause());

				final StringBuilder sb = new StringBuilder();
				sb.append(messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n");
				sb.append(messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n");
				sb.append(MQConstants.lookup(mqex.reasonCode, "MQRC_.*"));
				new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), 0, null);
			}
		} // -- finally --
		
		// The early return when connect() is false never reaches this, so that path closes the
		// dialog and fires the callback itself.
		progressDialog.close();

		// The event source is this task and the command string is "MQForwardMessages", the same as
		// on the not-connected path.
		if (callbackListener != null)
		{
			callbackListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "MQForwardMessages"));
		}
	} // end of run
}
